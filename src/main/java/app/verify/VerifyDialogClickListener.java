/*
 * Handles button presses in the verification screen's dialogs, selected by action code: 0 switches
 * to manual mode, 1 opens the privacy document, and any other code accepts face consent. Accepting
 * saves the consent before switching to face mode and fetching a liveness action, so later face
 * clicks skip the dialog.
 */
package app.verify;

import android.content.DialogInterface;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

public final class VerifyDialogClickListener implements DialogInterface.OnClickListener {
  public final VerifyActivity activity;
  public final int action;

  public VerifyDialogClickListener(VerifyActivity activity, int action) {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final void onClick(DialogInterface d, int w) {
    switch (action) {
      case 0: // switch
        activity.switchMode("manual");
        return;
      case 1:
        activity.startActivity(DocActivity.createIntent(activity, "", "https://app.example/privacy"));
        return;
      default:
        Prefs.get().setFaceConsent(true);
        activity.switchMode("face");
        activity.loadLivenessAction();
        return;
    }
  }
}
