/*
 * Handles the shop profile load for the order-creation screen. Success fills the shop name and
 * address, refreshes the quote and chains a product load. Failure turns the submit button into a
 * retry. Both paths return early once the activity is finishing.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonObject;

import app.settings.actions.ApiCallTask;
import app.util.ToastUtils;

public final class ShopProfileCallback implements Api.Cb {
    public final ShopCreateOrderActivity activity;

    public ShopProfileCallback(ShopCreateOrderActivity shopCreateOrderActivity) {
        this.activity = shopCreateOrderActivity;
    }

    @Override
    public final void fail(String str) {
        ShopCreateOrderActivity shopCreateOrderActivity = this.activity;
        if (shopCreateOrderActivity.isFinishing()) {
            return;
        }
        // The button is re-enabled at full alpha and given a retry label, so the user can tap it
        // again.
        shopCreateOrderActivity.submitButton.setEnabled(true);
        shopCreateOrderActivity.submitButton.setAlpha(1.0f);
        shopCreateOrderActivity.submitButton.setText("重新读取门店");
        ToastUtils.toast(shopCreateOrderActivity, str);
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        ShopCreateOrderActivity shopCreateOrderActivity = this.activity;
        if (shopCreateOrderActivity.isFinishing()) {
            return;
        }
        // A null result, or a profile that is missing or not an object, ends in a toast and the
        // screen closing.
        if (jsonObject == null || !jsonObject.has("profile") || !jsonObject.get("profile").isJsonObject()) {
            ToastUtils.toast(shopCreateOrderActivity, "请先完善门店档案");
            shopCreateOrderActivity.finish();
        } else {
            // profile is assigned before refreshQuote and the product request, so both run after
            // it is set.
            shopCreateOrderActivity.profile = jsonObject.getAsJsonObject("profile");
            shopCreateOrderActivity.shopNameText.setText(ShopCreateOrderActivity.getString("shopName", shopCreateOrderActivity.profile));
            shopCreateOrderActivity.shopAddressText.setText(ShopCreateOrderActivity.getString("address", shopCreateOrderActivity.profile));
            shopCreateOrderActivity.refreshQuote(false);
            Api.run(new ApiCallTask(13), new CreateOrderProductsCallback(shopCreateOrderActivity));
        }
    }
}
