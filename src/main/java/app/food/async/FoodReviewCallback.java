/*
 * Handles the result of submitting a review. Success thanks the user and reloads the orders list,
 * failure shows the server's message, and neither acts once the screen is closing.
 */
package app.food.async;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import app.util.ToastUtils;

public final class FoodReviewCallback implements Api.Cb {
    public final FoodOrdersActivity activity;

    public FoodReviewCallback(FoodOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String str) {
        FoodOrdersActivity activity = this.activity;
        if (!activity.isFinishing()) {
            ToastUtils.show(activity, str);
        }
    }

    @Override
    public void ok(Object obj) {
        FoodOrdersActivity activity = this.activity;
        if (!activity.isFinishing()) {
            ToastUtils.show(activity, "评价已提交，感谢你的反馈");
            activity.loadOrders();
        }
    }
}
