/*
 * Handles the result of cancelling a food order. On success it picks the toast text from two
 * refund flags in the response and reloads the orders. On failure it shows the server's message.
 */
package app.food.async;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class FoodOrderCancelCallback implements Api.Cb {
    public final FoodOrdersActivity activity;

    public FoodOrderCancelCallback(FoodOrdersActivity activity) {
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
        JsonObject resp = (JsonObject) obj;
        FoodOrdersActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        // Missing flags count as false, and merchantRefundPending takes precedence when both flags
        // are true.
        boolean merchantRefund = resp.has("merchantRefundPending") && resp.get("merchantRefundPending").getAsBoolean();
        boolean refundPending = resp.has("refundPending") && resp.get("refundPending").getAsBoolean();
        ToastUtils.show(activity, merchantRefund ? "已提交退款申请，商家处理后按原支付渠道退款"
                : refundPending ? "订单已取消，退款将按支付机构结果原路退回"
                : "订单已取消");
        activity.loadOrders();
    }
}
