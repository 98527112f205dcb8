/*
 * Reports the result of a password change with a toast: the server's message on failure and a
 * fixed confirmation on success. Neither path checks whether the screen is finishing.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class PasswordChangeCallback implements Api.Cb {
    public final ShopMineActivity activity;

    public PasswordChangeCallback(ShopMineActivity activity) { this.activity = activity; }

    @Override public void fail(String message) { ToastUtils.toast(this.activity, message); }

    @Override public void ok(Object response) {
        JsonObject body = (JsonObject) response;
        ToastUtils.toast(this.activity, "密码已更新");
    }
}
