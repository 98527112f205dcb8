/*
 * Drives the submit button of a six-box code dialog: it joins the boxes into one code and sends it
 * through Api.run. Each constructor fixes mode and leaves the other mode's fields null. Mode 0
 * never touches resultListener, and mode 1 never reads codeValid or activity. In mode 1 this
 * object is also the Api callback: success closes the dialog, and failure re-enables the button
 * and shows the error.
 */
package app.update;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import app.data.claim.ApiActionTask;
import app.data.claim.CompleteCodeCallback;
import app.data.claim.OrderActionCall;
import app.data.claim.PayVerifyCallback;
import app.ui.ApiTask;
import app.ui.ResultListener;

/**
 * Submit button of a six-box code dialog. mode 0 is the detail screen's completion code: the first
 * tap verifies the code, and once verified (codeValid[0]) a tap submits completion. mode 1 is
 * CodeDialog: the code goes to the ResultListener off the main thread, and a pass closes the dialog
 * and runs onDone.
 */
public final class CodeSubmitListener implements View.OnClickListener, Api.Cb {
    public final int mode;
    public final Dialog dialog;
    public final TextView errorView;
    public final TextView submitButton;
    public final EditText[] digits;
    public final DetailActivity activity;
    /**
     * One-element array shared with PayVerifyCallback and CompleteCodeCallback, so a verification
     * result stored there changes what the next tap does.
     */
    public final boolean[] codeValid;
    public final ResultListener resultListener;
    public final Runnable onDone;

    public CodeSubmitListener(Dialog dialog, TextView errorView, TextView submitButton, DetailActivity activity, EditText[] digits, boolean[] codeValid) {
        this.mode = 0;
        this.dialog = dialog;
        this.errorView = errorView;
        this.submitButton = submitButton;
        this.activity = activity;
        this.digits = digits;
        this.codeValid = codeValid;
        this.resultListener = null;
        this.onDone = null;
    }

    public CodeSubmitListener(EditText[] digits, TextView errorView, TextView submitButton, ResultListener resultListener, Dialog dialog, Runnable onDone) {
        this.mode = 1;
        this.digits = digits;
        this.errorView = errorView;
        this.submitButton = submitButton;
        this.resultListener = resultListener;
        this.dialog = dialog;
        this.onDone = onDone;
        this.activity = null;
        this.codeValid = null;
    }

    public final String code() {
        StringBuilder sb = new StringBuilder();
        // Each box is trimmed, so a blank box shortens the code and it then fails the six-digit
        // check.
        for (EditText d : digits) sb.append(d.getText().toString().trim());
        return sb.toString();
    }

    public final void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Once the code is verified, the digits are not read or checked again; the tap goes
        // straight to completion through OrderActionCall operation 10.
        if (mode == 0 && codeValid[0]) {
            submitButton.setEnabled(false);
            submitButton.setText("提交中…");
            Api.run(new OrderActionCall(activity, 10), new CompleteCodeCallback(dialog, submitButton, errorView, activity, digits, codeValid));
            return;
        }
        String code = code();
        // Requires exactly six ASCII digits: 12345 or any letter shows the mode's error and leaves
        // the button enabled.
        if (!code.matches("\\d{6}")) {
            showError(mode == 0 ? "请输入完整的 6 位完成码" : "请输入 6 位验证码");
            return;
        }
        // Disabled for the duration of the request; in mode 1, fail re-enables it.
        submitButton.setEnabled(false);
        if (mode == 0) {
            // The default branch of ApiActionTask verifies the done code.
            Api.run(new ApiActionTask(activity, code, 5), new PayVerifyCallback(activity, codeValid, digits, submitButton, errorView));
        } else {
            // Passing this as the callback means ok or fail below handles the CodeDialog outcome.
            Api.run(new ApiTask(0, resultListener, code), this);
        }
    }

    /** Result of the CodeDialog check (mode 1). */
    @Override
    public void ok(Object data) {
        // onDone is optional and, when present, runs only after the dialog has been dismissed.
        dialog.dismiss();
        if (onDone != null) onDone.run();
    }

    @Override
    public void fail(String msg) {
        // A null or empty message is replaced by a generic retry prompt.
        submitButton.setEnabled(true);
        showError(msg == null || msg.isEmpty() ? "验证失败，请重试" : msg);
    }
}
