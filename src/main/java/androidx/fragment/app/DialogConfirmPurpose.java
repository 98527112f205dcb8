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
 * What a dialog's confirm is for: selector, then screen and item.
 * 1 (DetailActivity, Bid) and 3 (HallFragment, Order): the price dialog's bid, submitted by
 * app.ui.ClickDispatcher; 2 (FoodOrdersActivity, order id): the food review, submitted the same way;
 * 5 (ShopPromotionsActivity, promotion id): delete the promotion once confirmed;
 * 6 (ShopReviewsActivity, review id): send the typed reply to the review.
 */
public final class DialogConfirmPurpose implements ActionPayload, VoidAction, RejectListener {
    public final int selector;
    public final Object screen;
    public final Object item;

    public DialogConfirmPurpose(int selector, Object screen, Object item) {
        this.selector = selector;
        this.screen = screen;
        this.item = item;
    }

    /** Confirmed: 5 deletes the promotion, then the list is reloaded. */
    @Override
    public final void run() {
        if (selector != 5) return;
        ShopPromotionsActivity activity = (ShopPromotionsActivity) screen;
        String id = (String) item;
        Api.run(new MerchantApiCall("DELETE", "/promotions/" + id, null, 1), new PromotionCreatedCallback(activity, "活动已删除"));
    }

    /** Text entered: 6 sends it as the reply to the review. */
    @Override
    public final void reject(String text) {
        if (selector != 6) return;
        ShopReviewsActivity activity = (ShopReviewsActivity) screen;
        String reply = text == null ? "" : text.trim();
        if (reply.isEmpty()) {
            ToastUtils.showToast(activity, "请填写回复内容");
            return;
        }
        HashMap body = new HashMap();
        body.put("reply", reply);
        Api.run(new ApiTask((String) item, body), new ShopReviewsCallback(activity));
    }
}
