/*
 * Completes a rename request. Success toasts, dismisses the sheet and reloads the menu activity.
 * Failure toasts the message only if the activity is not finishing.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import sheet.SheetDialog;
import app.util.ToastUtils;

public final class RenameCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final SheetDialog sheet;
    public RenameCallback(ShopMenuActivity activity, SheetDialog sheet) { this.activity = activity; this.sheet = sheet; }

    @Override public void ok(Object data) { ToastUtils.showToast(activity, "已改名"); sheet.dismiss(); activity.reload(); }
    @Override public void fail(String message) { if (!activity.isFinishing()) ToastUtils.showToast(activity, message); }
}
