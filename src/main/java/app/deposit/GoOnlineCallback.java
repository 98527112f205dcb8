/*
 * Shows the outcome of going online as an info dialog: success tells the user to return to the
 * order hall, and failure shows the server message. Both methods skip the dialog once the activity
 * is finishing or destroyed.
 */
package app.deposit;

import android.app.Activity;

import com.zennerix.app.data.Api;

import app.ui.DialogHelper;

public final class GoOnlineCallback implements Api.Cb {
    public final Activity activity;

    public GoOnlineCallback(Activity activity) {
        this.activity = activity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DialogHelper.showInfoDialog(activity, "⚠️", "上线失败", str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        Activity activity = this.activity;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DialogHelper.showInfoDialog(activity, "✅", "已上线开工", "现在可以返回接单大厅抢单了。");
    }
}
