/*
 * Handles the result of confirming receipt of a food order. Success shows a completion toast and
 * reloads the orders list, failure shows the error text, and neither acts once the screen is
 * closing.
 */
package app.food.async;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import app.util.ToastUtils;

public final class FoodOrderReceiveCallback implements Api.Cb {
    public final FoodOrdersActivity activity;

    public FoodOrderReceiveCallback(FoodOrdersActivity activity) {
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
            ToastUtils.show(activity, "已确认收货，订单完成");
            activity.loadOrders();
        }
    }
}
