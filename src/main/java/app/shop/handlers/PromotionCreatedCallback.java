/*
 * Handles the create-promotion reply by toasting the message given at construction and then
 * requesting the promotion list again, which PromotionListCallback redraws. A failure only toasts
 * the server text and fetches nothing.
 */
package app.shop.handlers;

import app.settings.actions.ApiCallTask;
import app.util.ToastUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.google.gson.JsonObject;

public final class PromotionCreatedCallback implements Api.Cb {
    public final ShopPromotionsActivity activity;
    public final String message;

    public PromotionCreatedCallback(ShopPromotionsActivity shopPromotionsActivity, String str) {
        this.activity = shopPromotionsActivity;
        this.message = str;
    }

    @Override
    public final void fail(String str) {
        ToastUtils.toast(this.activity, str);
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        ShopPromotionsActivity shopPromotionsActivity = this.activity;
        ToastUtils.toast(shopPromotionsActivity, this.message);
        Api.run(new ApiCallTask(29), new PromotionListCallback(shopPromotionsActivity));
    }
}
