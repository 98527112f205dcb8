/*
 * Handles the completion-code check made before submitting completion. Success passes the
 * activity, the verifying flag, the digit boxes and the pay button to
 * DetailActivity.submitComplete. A failure whose text says no completion code is needed takes the
 * same path. Other failures re-enable the pay button and show the error in the message view.
 */
package app.data.claim;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

/** 完成码校验响应：通过或无需完成码时直接提交；否则恢复按钮并显示错误。 */
public final class PayVerifyCallback implements Api.Cb {
    public final DetailActivity activity;
    public final EditText[] digits;
    public final boolean[] verifying;
    public final TextView message;
    public final TextView payBtn;

    public PayVerifyCallback(DetailActivity activity, boolean[] verifying, EditText[] digits, TextView payBtn, TextView message) {
        this.activity = activity;
        this.digits = digits;
        this.verifying = verifying;
        this.payBtn = payBtn;
        this.message = message;
    }

    @Override
    public final void ok(Object obj) {
        DetailActivity.submitComplete(activity, verifying, digits, payBtn);
    }

    @Override
    public final void fail(String err) {
        // A null error skips the substring test, so the message view is shown with empty text.
        if (err != null && err.contains("无需完成码")) {
            DetailActivity.submitComplete(activity, verifying, digits, payBtn);
        } else {
            payBtn.setEnabled(true);
            message.setText(err);
            message.setVisibility(View.VISIBLE);
        }
    }
}
