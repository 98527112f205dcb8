/*
 * Reloads the food orders list when payment is closed or reports a paid order. In the paid case it
 * first shows a toast that the order now awaits the merchant.
 */
package app.food.async;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import payment.PaymentListener;
import app.ui.OrderActionListener;
import app.util.ToastUtils;

public final class FoodOrdersPaymentCallback implements PaymentListener, OrderActionListener {
    public final FoodOrdersActivity activity;

    public FoodOrdersPaymentCallback(FoodOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClosed() {
        activity.loadOrders();
    }

    @Override
    public void onPaid(Order order) {
        FoodOrdersActivity activity = this.activity;
        ToastUtils.show(activity, "支付成功，等待商家接单");
        activity.loadOrders();
    }
}
