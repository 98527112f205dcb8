/*
 * Acts on a dialog dismissal in one of two ways chosen by variant. For the login sheet it clears
 * the open flag and may run a follow-up; otherwise it drops a tracker's reference to the dismissed
 * dialog.
 */
package app.update;

import android.app.Dialog;
import android.content.DialogInterface;

import com.zennerix.app.data.Api;

import app.deposit.ActivityTracker;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int variant;

    public final Object target;

    public final Object argument;

    public DismissListener(int variant, Object target, Object argument) {
        this.variant = variant;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.variant) {
            case 0:
                // Cleared on every dismissal, whether from the close button, a successful login or
                // a swipe, so showLoginSheet can open a new sheet.
                LoginHelper.showing = false;
                Runnable runnable = (Runnable) this.target;
                // The follow-up runs only when one was given and Api.hasSession returns false for
                // the role string kept in argument.
                if (runnable == null || Api.hasSession((String) this.argument)) {
                    return;
                }
                runnable.run();
                return;
            default:
                ActivityTracker activityTracker = (ActivityTracker) this.target;
                Dialog dialog = (Dialog) this.argument;
                // Compared by identity so that a late dismissal of an old dialog does not clear a
                // newer one the tracker already holds.
                if (activityTracker.dialog == dialog) {
                    activityTracker.dialog = null;
                    return;
                }
                return;
        }
    }
}
