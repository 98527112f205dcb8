/*
 * Handles the order list result for route planning: on success it collects the ids of orders whose
 * status is "doing" or "confirming" and, when there are at least two, opens the route map with
 * them; fewer ids, or a failure, end in a toast instead.
 */
package app.order;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

public final class RoutePlanCallback implements Api.Cb {

    public final WorkerOrderListFragment fragment;

    public RoutePlanCallback(WorkerOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void fail(String msg) {
        // Each callback checks isAdded() first, because requireContext() throws once the fragment
        // is detached.
        if (!this.fragment.isAdded()) return;
        ToastUtils.show(this.fragment.requireContext(), "获取订单失败：" + msg);
    }

    @Override
    public final void ok(Object data) {
        if (!this.fragment.isAdded()) return;
        ArrayList<String> ids = new ArrayList<>();
        for (Order o : (List<Order>) data) {
            if ("doing".equals(o.status) || "confirming".equals(o.status))
                ids.add(o.id);
        }
        if (ids.size() < 2) {
            ToastUtils.show(this.fragment.requireContext(), "至少 2 条进行中订单才能规划路线");
            return;
        }
        Intent mapIntent = new Intent(this.fragment.requireContext(), WorkerRouteMapActivity.class);
        mapIntent.putStringArrayListExtra("orderIds", new ArrayList<>(ids));
        this.fragment.startActivity(mapIntent);
    }
}
