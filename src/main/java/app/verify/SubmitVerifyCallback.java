/*
 * Receives the result of the photo or face submission sent from VerifyClickListener's final step.
 * On success it re-enables the button and passes the reply's verification object to
 * VerifyActivity.applyVerification with the flag false, where the test channel passes true.
 */
package app.verify;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.google.gson.JsonObject;
import app.util.ToastUtils;

public final class SubmitVerifyCallback implements Api.Cb {
  public final VerifyActivity activity;
  /**
   * True when the request was sent in manual mode; on failure this restores the manual-review
   * label on the button.
   */
  public final boolean manual;

  public SubmitVerifyCallback(VerifyActivity activity, boolean manual) {
    this.activity = activity;
    this.manual = manual;
  }

  @Override
  public final void ok(Object data) {
    JsonObject r = (JsonObject) data;
    activity.submitButton.setEnabled(true);
    activity.setSubmitText("");
    VerifyActivity.applyVerification(
        activity, r.getAsJsonObject("verification"), false);
  }

  @Override
  public final void fail(String msg) {
    final VerifyActivity ctx = activity;
    final boolean isManual = manual;
    ctx.submitButton.setEnabled(true);
    ctx.setSubmitText(isManual ? "提交人工审核" : "");
    ctx.statusView.setText("");
    ToastUtils.show(ctx, msg);
    // Clearing the token means a face submission cannot be retried until a new liveness action has
    // been fetched, because the step 2 check rejects an empty token.
    ctx.livenessToken = "";
  }
}
