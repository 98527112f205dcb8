/*
 * Reports the result of the pay request. Success shows a toast, runs the caller's completion
 * runnable and closes the deposit dialog, while both failure overloads go through
 * DepositDialogs.showDepositError.
 */
package app.deposit;

import android.app.Activity;
import android.app.Dialog;

import com.zennerix.app.data.Api;

import app.util.ToastUtils;

public final class DepositPayCallback implements Api.Cb {
    public final Activity activity;
    public final Runnable onDone;
    public final Dialog dialog;

    public DepositPayCallback(Activity activity, Runnable onDone, Dialog dialog) {
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        // No error code here, so the generic failure title is used.
        DepositDialogs.showDepositError(activity, str, "");
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ToastUtils.showToast(activity, "保证金已缴纳，快去接单吧");
        if (onDone != null) {
            // Any exception from the runnable is swallowed so the dialog below is still dismissed.
            try {
                onDone.run();
            } catch (Exception unused) {
            }
        }
        dialog.dismiss();
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str, String str2) {
        DepositDialogs.showDepositError(activity, str, str2);
    }
}
