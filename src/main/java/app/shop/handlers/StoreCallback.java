/*
 * General store-screen callback. On success it shows the toast if one is given, then runs after
 * when it is set or otherwise reloads the activity. Failure toasts the message.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.util.ToastUtils;

public final class StoreCallback implements Api.Cb {
    public final ShopStoreActivity activity;
    public final String toast;
    public final Runnable after;
    public StoreCallback(ShopStoreActivity activity, String toast, ShopTask after) { this.activity = activity; this.toast = toast; this.after = after; }
    @Override public void ok(Object data) { if (activity.isFinishing()) return; if (toast != null) ToastUtils.showToast(activity, toast); if (after != null) after.run(); else activity.reload(); }
    @Override public void fail(String message) { ToastUtils.showToast(activity, message); }
}
