/*
 * Reacts to a menu item delete request: failure shows the given message as a toast, while success
 * toasts a confirmation and reloads the menu; both skip the work when the activity is finishing.
 */
package app.shop.handlers;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.util.ToastUtils;

// After a delete: toast and reload the menu.
public final class MenuDeleteCallback implements Api.Cb {
    public final ShopMenuActivity activity;

    public MenuDeleteCallback(final ShopMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(final String s) {
        Activity activity = this.activity;
        if (!activity.isFinishing()) {
            // s is the failure message passed in by Api and is shown unchanged.
            ToastUtils.toast(activity, s);
        }
    }

    @Override
    public void ok(final Object o) {
        ShopMenuActivity activity = this.activity;
        if (!activity.isFinishing()) {
            ToastUtils.toast(activity, "已删除");
            // Reload comes after the toast so the list reflects the deletion.
            activity.reload();
        }
    }
}
