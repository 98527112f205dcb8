/*
 * Receives the result of the test-channel verification started by SandboxConfirmListener. Both
 * outcomes re-enable the submit button. On success it shows a toast and passes the reply's
 * verification object to VerifyActivity.applyVerification with the flag true. On failure it clears
 * the status line and toasts the server message.
 */
package app.verify;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.google.gson.JsonObject;
import app.util.ToastUtils;

public final class SandboxVerifyCallback implements Api.Cb {
  public final VerifyActivity activity;

  public SandboxVerifyCallback(VerifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void ok(Object data) {
    JsonObject r = (JsonObject) data;
    final VerifyActivity ctx = activity;
    ctx.submitButton.setEnabled(true);
    ctx.setSubmitText("");
    ToastUtils.show(ctx, "测试通道认证通过");
    VerifyActivity.applyVerification(
        ctx, r.getAsJsonObject("verification"), true);
  }

  @Override
  public final void fail(String msg) {
    final VerifyActivity ctx = activity;
    ctx.submitButton.setEnabled(true);
    ctx.setSubmitText("");
    ctx.statusView.setText("");
    ToastUtils.show(ctx, msg);
  }
}
