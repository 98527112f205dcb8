package androidx.fragment.app;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.shop.ShopReviewsActivity;

import java.util.HashMap;

import app.shop.handlers.MerchantApiCall;
import app.shop.handlers.PromotionCreatedCallback;
import app.shop.handlers.RejectListener;
import app.shop.handlers.ShopReviewsCallback;
import app.shop.handlers.VoidAction;
import app.ui.ActionPayload;
import app.ui.ApiTask;
import app.util.ToastUtils;

/**
 * What a dialog's confirm is for: a = selector, b and c = the screen and the item.
 * 1 (DetailActivity, Bid) and 3 (HallFragment, Order): the price dialog's bid, submitted by
 * app.ui.ClickDispatcher; 2 (FoodOrdersActivity, order id): the food review, submitted the same way;
 * 5 (ShopPromotionsActivity, promotion id): delete the promotion once confirmed;
 * 6 (ShopReviewsActivity, review id): send the typed reply to the review.
 */
public final class e_2 implements ActionPayload, VoidAction, RejectListener {
    public final int a;
    public final Object b;
    public final Object c;

    public e_2(int a, Object b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** Confirmed: 5 deletes the promotion, then the list is reloaded. */
    @Override
    public final void run() {
        if (a != 5) return;
        ShopPromotionsActivity activity = (ShopPromotionsActivity) b;
        String id = (String) c;
        Api.run(new MerchantApiCall("DELETE", "/promotions/" + id, null, 1), new PromotionCreatedCallback(activity, "活动已删除"));
    }

    /** Text entered: 6 sends it as the reply to the review. */
    @Override
    public final void reject(String text) {
        if (a != 6) return;
        ShopReviewsActivity activity = (ShopReviewsActivity) b;
        String reply = text == null ? "" : text.trim();
        if (reply.isEmpty()) {
            ToastUtils.showToast(activity, "请填写回复内容");
            return;
        }
        HashMap body = new HashMap();
        body.put("reply", reply);
        Api.run(new ApiTask((String) c, body), new ShopReviewsCallback(activity));
    }
}
