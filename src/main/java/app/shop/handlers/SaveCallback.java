/*
 * Completes a save from the menu edit dialog. Success toasts, dismisses the activity's current
 * editDialog if one exists, and reloads. Failure re-enables the button, restores its label and
 * toasts.
 */
package app.shop.handlers;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import app.common.DialogHost;
import app.util.ToastUtils;

public final class SaveCallback implements Api.Cb {
    public final ShopMenuActivity activity;
    public final JsonObject data;
    public final TextView button;
    public SaveCallback(ShopMenuActivity activity, JsonObject data, TextView button) { this.activity = activity; this.data = data; this.button = button; }

    /**
     * A null data object marks a new item, so the toast says the item was added rather than saved.
     */
    @Override public void ok(Object result) { if (activity.isFinishing()) return; ToastUtils.showToast(activity, data == null ? "已添加" : "已保存"); DialogHost d = activity.editDialog; if (d != null) d.dismiss(); activity.reload(); }
    @Override public void fail(String message) { if (activity.isFinishing()) return; button.setEnabled(true); button.setText("保存"); ToastUtils.showToast(activity, message); }
}
