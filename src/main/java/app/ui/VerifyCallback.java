/*
 * Handles the answer to a verification request made through Api. On success it closes the dialog
 * and runs the optional follow-up.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Api;

public final class VerifyCallback implements Api.Cb {
    public final Dialog dialog;
    public final Runnable onSuccess;
    public final TextView submitButton;
    public final TextView errorText;

    public VerifyCallback(Dialog dialog, Runnable onSuccess, TextView submitButton, TextView errorText) {
        this.dialog = dialog;
        this.onSuccess = onSuccess;
        this.submitButton = submitButton;
        this.errorText = errorText;
    }

    @Override
    public final void ok(Object result) {
        dialog.dismiss();
        if (onSuccess != null) onSuccess.run();
    }

    @Override
    public final void fail(String reason) {
        // A "not needed" answer from the server counts as success.
        if (reason != null && reason.contains("无需")) {
            dialog.dismiss();
            if (onSuccess != null) onSuccess.run();
            return;
        }
        // On a real failure the submit button is enabled again, and the reason is shown in the
        // error view, or a fallback message when the reason is null.
        submitButton.setEnabled(true);
        errorText.setText(reason != null ? reason : "验证失败，请重试");
        errorText.setVisibility(View.VISIBLE);
    }
}
