/*
 * Listener handed to MoneyFormat.startPayment for a group-buy order. A completed payment shows a
 * toast saying the coupon was issued and reloads the orders, and a dismiss event also reloads
 * them. The list shows the latest state either way.
 */
package app.groupbuy.ui;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;

import app.dialog.DismissListener;
import app.ui.OrderActionListener;
import app.util.ToastUtils;

/**
 * 团购订单支付回调：支付成功后提示并刷新列表，关闭时同样刷新列表。
 */
public final class GroupBuyOrdersPayCallback implements DismissListener, OrderActionListener {
    public final GroupBuyOrdersActivity activity;

    public GroupBuyOrdersPayCallback(GroupBuyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss() {
        int initMarker = GroupBuyOrdersActivity.INIT_MARKER;
        activity.loadOrders();
    }

    @Override
    public final void onPaid(Order order) {
        int initMarker = GroupBuyOrdersActivity.INIT_MARKER;
        GroupBuyOrdersActivity activity = this.activity;
        activity.getClass();
        ToastUtils.show(activity, "支付成功，团购券已发放");
        activity.loadOrders();
    }
}
