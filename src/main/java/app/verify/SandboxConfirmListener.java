/*
 * Handles the positive button of the test-channel confirmation dialog. It locks the submit button,
 * shows an in-progress status, and sends the already validated name and ID number in an
 * ApiCallTask. SandboxVerifyCallback re-enables the button once the reply arrives.
 */
package app.verify;

import android.content.DialogInterface;

import app.update.ApiCallTask;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.verify.VerifyActivity;

public final class SandboxConfirmListener implements DialogInterface.OnClickListener {
  public final VerifyActivity activity;
  public final String rn;
  public final String id;

  public SandboxConfirmListener(VerifyActivity activity, String rn, String id) {
    this.activity = activity;
    this.rn = rn;
    this.id = id;
  }

  @Override
  public final void onClick(DialogInterface d, int w) {
    final VerifyActivity ctx = activity;
    // Disabling the button first keeps a second tap from sending a duplicate request while this
    // one is pending.
    ctx.submitButton.setEnabled(false);
    ctx.setSubmitText("");
    ctx.statusView.setText("正在通过测试通道认证…");
    Api.run(
        new ApiCallTask(rn, id, 7), new SandboxVerifyCallback(activity));
  }
}
