/*
 * Handles the two buttons on a group-buy order row; the holder's owner must be a
 * GroupBuyOrdersActivity. Action 0 opens a confirm dialog whose wording depends on whether the
 * order is paid, and passes it a GroupBuyOrderTask that makes the cancel or refund request. Any
 * other action starts payment for the order, but only when the order_pay feature is visible.
 */
package app.groupbuy.ui;

import android.view.View;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import recycler.ActionHolder;
import app.ui.DialogHelper;
import app.ui.FeatureFlags;
import app.ui.MoneyFormat;
import app.util.ToastUtils;

public final class GroupBuyOrderActionListener implements View.OnClickListener {
    public final ActionHolder holder;
    public final JsonObject order;
    public final int action;

    public GroupBuyOrderActionListener(ActionHolder holder, JsonObject order, int action) {
        this.action = action;
        this.holder = holder;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        JsonObject order = this.order;
        ActionHolder holder = this.holder;
        switch (action) {
            case 0:
                GroupBuyOrdersActivity ordersActivity = (GroupBuyOrdersActivity) holder.owner;
                int initMarker = GroupBuyOrdersActivity.INIT_MARKER;
                ordersActivity.getClass();
                double paidAt = GroupBuyHomeActivity.jsonDouble("paidAt", order);
                // Any paidAt of 0 or below counts as unpaid. For example, 0.0 gives the cancel
                // wording and 1.0 gives the refund wording.
                boolean isPaid = paidAt > 0.0d;
                String emoji = isPaid ? "\ud83c\udf9f\ufe0f" : "\ud83e\uddfe";
                String title = isPaid ? "申请退款" : "取消订单";
                String body = isPaid
                        ? "未使用的券将进入退款处理中并被锁定，退款结果以支付机构处理为准，不会退回平台余额。确定申请？"
                        : "取消后释放预占库存，不会产生任何扣款。确定取消？";
                String action2 = isPaid ? "申请退款" : "取消订单";
                // isPaid also goes to the dialog and to the task, where it picks the reason text
                // sent with the cancel.
                DialogHelper.showTwoButtonDialog(ordersActivity, emoji, title, body, action2, "再想想",
                        isPaid, new GroupBuyOrderTask(ordersActivity, order, isPaid));
                break;
            default:
                GroupBuyOrdersActivity ordersActivity2 = (GroupBuyOrdersActivity) holder.owner;
                int initMarker2 = GroupBuyOrdersActivity.INIT_MARKER;
                ordersActivity2.getClass();
                // The raw JsonObject is mapped to the Order model with Gson. A null result or a
                // missing id makes the click do nothing.
                Order orderObj = new Gson().fromJson(order, Order.class);
                if (orderObj != null && orderObj.id != null) {
                    if (!FeatureFlags.isVisible("order_pay")) {
                        ToastUtils.show(ordersActivity2, "官方在线支付尚未接入，团购订单暂无法支付");
                    } else {
                        // A fresh quote with the amount read from payable replaces whatever
                        // paymentQuote Gson produced.
                        orderObj.paymentQuote = new Order.PaymentQuote();
                        orderObj.paymentQuote.amount = GroupBuyHomeActivity.jsonDouble("payable", order);
                        // GroupBuyOrdersPayCallback reloads the list after payment or dismissal.
                        MoneyFormat.startPayment(ordersActivity2, orderObj, new GroupBuyOrdersPayCallback(ordersActivity2));
                    }
                }
                break;
        }
    }
}
