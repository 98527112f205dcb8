/*
 * Receives the result of a code check and updates the widgets handed to it. On success, or on a
 * failure whose message contains "无需完成码", it sets the shared flag, disables every code input and
 * turns the submit button into the confirm step. Other failures re-enable the button and show the
 * message.
 */
package app.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;

public final class VerifyCodeCallback implements Api.Cb {

    /**
     * A one-element array shared with the caller, so the caller can read the true written at index
     * 0.
     */
    public final boolean[] verifiedFlag;
    public final EditText[] codeInputs;
    public final TextView submitButton;
    public final TextView errorText;

    public VerifyCodeCallback(boolean[] verifiedFlag, EditText[] codeInputs, TextView submitBtn, TextView errorText) {
        this.verifiedFlag = verifiedFlag;
        this.codeInputs = codeInputs;
        this.submitButton = submitBtn;
        this.errorText = errorText;
    }

    @Override public void ok(Object data) {
        verifiedFlag[0] = true;
        for (EditText input : codeInputs) input.setEnabled(false);
        submitButton.setEnabled(true);
        submitButton.setText("验证通过，确认提交");
    }
    @Override public void fail(String msg) {
        if (msg != null && msg.contains("无需完成码")) {
            verifiedFlag[0] = true;
            for (EditText input : codeInputs) input.setEnabled(false);
            submitButton.setEnabled(true);
            submitButton.setText("验证通过，确认提交");
        } else {
            submitButton.setEnabled(true);
            errorText.setText(msg);
            errorText.setVisibility(View.VISIBLE);
        }
    }
}
