/*
 * Runnable with two unrelated jobs, chosen by which constructor built it. Mode 0 cancels a
 * group-buy order or requests its refund through Api.run with GroupBuyCancelCall and
 * GroupBuyCancelCallback. Mode 1 acts on an order in the order-hall list: a true flag opens a
 * price dialog, otherwise a grab request is sent unless the order is bidding or the last grab was
 * less than 300 ms ago. The target and data fields are cast back according to mode.
 */
package app.groupbuy.ui;

import app.data.request.HallFragment;
import app.data.request.HallOrderListener;
import app.data.request.OrderListAdapter;
import app.deposit.OrderAlerts;
import app.deposit.OrderGrabCallback;
import app.ui.DialogHelper;
import app.update.SingleArgApiCallTask;
import app.util.ToastUtils;

import androidx.fragment.app.FragmentActivity;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.google.gson.JsonObject;

public final class GroupBuyOrderTask implements Runnable {
    public final Object target;
    public final boolean flag;
    public final Object data;
    public final int mode;

    /**
     * In mode 0 the flag says whether the order is paid; it is forwarded to GroupBuyCancelCall to
     * pick the reason text.
     */
    public GroupBuyOrderTask(GroupBuyOrdersActivity target, JsonObject data, boolean flag) {
        this.mode = 0;
        this.target = target;
        this.data = data;
        this.flag = flag;
    }

    /**
     * In mode 1 the flag chooses the price dialog (true) or the grab request (false).
     */
    public GroupBuyOrderTask(OrderListAdapter target, boolean flag, Order data) {
        this.mode = 1;
        this.target = target;
        this.flag = flag;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                GroupBuyOrdersActivity ordersActivity = (GroupBuyOrdersActivity) target;
                JsonObject order = (JsonObject) data;
                int initMarker = GroupBuyOrdersActivity.INIT_MARKER;
                ordersActivity.getClass();
                String orderId = GroupBuyHomeActivity.jsonString("id", order);
                Api.run(new GroupBuyCancelCall(orderId, 0, flag),
                        new GroupBuyCancelCallback(ordersActivity));
                break;
            default:
                OrderListAdapter orderListAdapter = (OrderListAdapter) target;
                boolean r = flag;
                Order order2 = (Order) data;
                if (r) {
                    HallOrderListener listener = orderListAdapter.listener;
                    listener.getClass();
                    String[] strArr = HallFragment.LABELS;
                    androidx.fragment.app.Fragment fragment = listener.fragment;
                    DialogHelper.showPriceDialog(fragment.requireContext(), new androidx.fragment.app.DialogConfirmPurpose(3, fragment, order2), null, null, null);
                    break;
                } else {
                    FragmentActivity activity = orderListAdapter.listener.fragment.requireActivity();
                    // Bidding orders are not grabbed here; a toast tells the user to use the quote
                    // button on the card.
                    if (order2.isBidding()) {
                        ToastUtils.show(activity, "请在卡片上点「去报价」");
                        return;
                    }
                    long currentTimeMillis = System.currentTimeMillis();
                    // OrderAlerts.timestamp is a shared static throttle, so a second tap within
                    // 300 ms is ignored. For example, with last 1000 and now 1250, 250 < 300 and
                    // nothing is sent; at now 1300 the request goes out and the timestamp becomes
                    // 1300.
                    if (currentTimeMillis - OrderAlerts.timestamp >= 300) {
                        OrderAlerts.timestamp = currentTimeMillis;
                        String str = order2.id;
                        Api.run(new SingleArgApiCallTask(str, 5), new OrderGrabCallback(activity, str));
                        break;
                    }
                }
                break;
        }
    }
}
