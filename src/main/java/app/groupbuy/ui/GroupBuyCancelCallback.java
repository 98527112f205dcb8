/*
 * Handles the reply to a group-buy order cancel request started by GroupBuyOrderTask. Failure
 * toasts the server message; success toasts which outcome happened and reloads the order list.
 * Both paths do nothing once the activity is finishing.
 */
package app.groupbuy.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/**
 * 用户取消/申请退款回调：成功后 toast 并刷新列表。
 */
public final class GroupBuyCancelCallback implements Api.Cb {
    public final GroupBuyOrdersActivity activity;

    public GroupBuyCancelCallback(GroupBuyOrdersActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        GroupBuyOrdersActivity activity = this.activity;
        if (!activity.isFinishing()) ToastUtils.show(activity, message);
    }

    @Override
    public final void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        GroupBuyOrdersActivity activity = this.activity;
        if (activity.isFinishing()) return;
        // A reply with refundPending true means a refund request was filed instead of an immediate
        // cancel. A missing key counts as a plain cancel.
        String msg = (obj.has("refundPending") && obj.get("refundPending").getAsBoolean())
                ? "已提交退款申请" : "已取消";
        ToastUtils.show(activity, msg);
        int initMarker = GroupBuyOrdersActivity.INIT_MARKER;
        // Reloading lets the row show the order's new state.
        activity.loadOrders();
    }
}
