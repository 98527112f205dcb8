/*
 * Reacts to the completion-code check sent from a digit-entry dialog. Success closes the dialog,
 * stores the returned Order, refreshes the activity and shows a toast. A failure without a code
 * re-enables the verify button and shows the error inline, and the dialog stays open. A failure
 * tagged NEED_CODE also clears and unlocks every digit box and resets the submitting flag so the
 * code can be typed again. Any other tagged failure closes the dialog and shows an info dialog.
 */
package app.data.claim;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import app.ui.DialogHelper;

/** 验证完成码响应回调：通过→关弹窗提交，未通过/失败回显错误 */
public final class CompleteCodeCallback implements Api.Cb {
    public final DetailActivity activity;
    public final Dialog dialog;
    public final EditText[] digits;
    public final TextView errorHint;
    /**
     * One-element array shared by reference with the code that built this callback, so resetting
     * element 0 here is seen there.
     */
    public final boolean[] submitting;
    public final TextView verifyBtn;

    public CompleteCodeCallback(Dialog dialog, TextView verifyBtn, TextView errorHint, DetailActivity activity, EditText[] digits, boolean[] submitting) {
        this.activity = activity;
        this.dialog = dialog;
        this.digits = digits;
        this.errorHint = errorHint;
        this.submitting = submitting;
        this.verifyBtn = verifyBtn;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        dialog.dismiss();
        activity.order = data;
        activity.refreshView();
        activity.showToast("已提交，等待对方确认");
    }

    @Override
    public final void fail(String err) {
        verifyBtn.setEnabled(true);
        verifyBtn.setText("验证通过，确认提交");
        errorHint.setText(err);
        errorHint.setVisibility(View.VISIBLE);
    }

    @Override
    public final void fail(String err, String code) {
        verifyBtn.setEnabled(true);
        // The literal is the receiver of equals, so a null code falls into the else branch instead
        // of throwing.
        boolean hasCode = "NEED_CODE".equals(code);
        DetailActivity dialogActivity = activity;
        if (hasCode) {
            submitting[0] = false;
            for (var d : digits) {
                d.setEnabled(true);
                d.setText("");
            }
            verifyBtn.setText("验证完成码");
            errorHint.setText(err);
            errorHint.setVisibility(View.VISIBLE);
        } else {
            dialog.dismiss();
            DialogHelper.showInfoDialog(dialogActivity, "⚠️", "操作失败", err);
        }
    }
}
