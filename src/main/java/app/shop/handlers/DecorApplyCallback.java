/*
 * Handles the server's reply to applying a shop decoration. Either outcome re-enables the apply
 * button and refreshes its state. Success also stores the returned decor, redraws the preview and
 * template list, and confirms with a toast.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class DecorApplyCallback implements Api.Cb {
    public final ShopDecorActivity activity;

    public DecorApplyCallback(ShopDecorActivity activity) { this.activity = activity; }

    @Override public void fail(String message) {
        // A finishing screen is left untouched, so nothing is updated on views that are going
        // away.
        if (this.activity.isFinishing()) return;
        this.activity.applyButton.setEnabled(true);
        this.activity.updateApplyButton();
        ToastUtils.toast(this.activity, message);
    }

    @Override public void ok(Object response) {
        JsonObject body = (JsonObject) response;
        if (this.activity.isFinishing()) return;
        this.activity.applyButton.setEnabled(true);
        // A missing or non-object decor field leaves decor null instead of failing the cast.
        this.activity.decor = body.has("decor") && body.get("decor").isJsonObject() ? body.getAsJsonObject("decor") : null;
        ShopDecorActivity.showDecor(this.activity);
        this.activity.showTemplates();
        this.activity.updateApplyButton();
        ToastUtils.toast(this.activity, "装修已应用，用户端同步生效");
    }
}
