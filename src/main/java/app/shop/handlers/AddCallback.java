/*
 * Handles the result of an add request from the menu screen. On success it toasts, closes the
 * sheet and reloads the activity. On failure it re-enables the button, restores its label and
 * toasts the message.
 */
package app.shop.handlers;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import sheet.SheetDialog;
import app.util.ToastUtils;

public final class AddCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final SheetDialog sheet;
    public final TextView button;
    public AddCallback(ShopMenuActivity activity, SheetDialog sheet, TextView button) { this.activity = activity; this.sheet = sheet; this.button = button; }

    @Override public void ok(Object data) {
        // Both outcomes skip all UI work once the activity is finishing.
        if (activity.isFinishing()) return;
        ToastUtils.showToast(activity, "已添加"); sheet.dismiss(); activity.reload();
    }

    @Override public void fail(String message) {
        if (activity.isFinishing()) return;
        button.setEnabled(true); button.setText("添加"); ToastUtils.showToast(activity, message);
    }
}
