/*
 * Reports the result of changing a group-buy product's status and reloads the screen on success.
 * The status string given at construction only decides the wording of the success toast.
 */
package app.shop.handlers;

import app.util.ToastUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonObject;

public final class ProductStatusCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;
    public final String status;

    public ProductStatusCallback(ShopGroupBuyActivity shopGroupBuyActivity, String str) {
        this.activity = shopGroupBuyActivity;
        this.status = str;
    }

    @Override
    public final void fail(String str) {
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        // A failure only toasts the server message and leaves the screen as it was.
        if (!shopGroupBuyActivity.isFinishing()) {
            ToastUtils.toast(shopGroupBuyActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonObject response = (JsonObject) obj;
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        if (!shopGroupBuyActivity.isFinishing()) {
            // Only "published" yields the listed toast; any other value, such as offline, shows
            // the taken-down message.
            ToastUtils.toast(shopGroupBuyActivity, "published".equals(this.status) ? "已上架" : "已下架");
            shopGroupBuyActivity.reload();
        }
    }
}
