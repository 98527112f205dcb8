/*
 * Receives the result of the login request that LoginHelper.startLogin starts. Failure restores
 * the buttons that startLogin disabled and shows the message. Success closes the sheet, names the
 * entered role, opens password setup when the profile needs it, then runs the follow-up.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.SetPasswordActivity;

import sheet.SheetDialog;
import app.util.ToastUtils;

public final class LoginCallback implements Api.Cb {

    public final Dialog dialog;

    public final Activity activity;

    public final Runnable onDone;

    public final TextView submitButton;

    public final TextView codeButton;

    public LoginCallback(SheetDialog sheetDialog, Activity activity, Runnable runnable, TextView submitButton, TextView codeButton) {
        this.dialog = sheetDialog;
        this.activity = activity;
        this.onDone = runnable;
        this.submitButton = submitButton;
        this.codeButton = codeButton;
    }

    @Override
    public final void fail(String message) {
        // Undoes exactly what startLogin changed (the submit button's enabled state, opacity and
        // label, and the code button's enabled state) and leaves the sheet open for another
        // attempt.
        TextView textView = this.submitButton;
        textView.setEnabled(true);
        textView.setAlpha(1.0f);
        textView.setText("登录并进入");
        this.codeButton.setEnabled(true);
        ToastUtils.show(this.activity, message);
    }

    @Override
    public final void ok(Object result) {
        Profile profile = (Profile) result;
        // Dismissing triggers the sheet's DismissListener, which clears LoginHelper.showing.
        this.dialog.dismiss();
        // Any role other than worker or shop, a null role included, is reported as the user side.
        ToastUtils.show(this.activity, "已进入".concat("worker".equals(profile.role) ? "师傅端" : "shop".equals(profile.role) ? "商家端" : "用户端"));
        Activity activity = this.activity;
        // The setup screen opens only when a password is required and missing; onDone still runs
        // afterwards.
        if (profile.needPassword && !profile.hasPassword) {
            activity.startActivity(new Intent(activity, (Class<?>) SetPasswordActivity.class).addFlags(335544320));
        }
        Runnable runnable = this.onDone;
        if (runnable != null) {
            runnable.run();
        }
    }
}
