/*
 * Receives the worker's order list and opens WorkerRouteMapActivity with the ids of orders whose
 * status is doing or confirming, needing at least two such orders. With fewer, or on failure, it
 * only shows a toast.
 */
package app.data.request;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;

import java.util.ArrayList;
import java.util.List;

import app.util.ToastUtils;

/** 进行中订单不少于 2 条时打开路线规划页 */
public final class RoutePlanCallback implements Api.Cb {
    public final HallFragment fragment;

    public RoutePlanCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

@Override
    public void fail(String msg) {
                            if (!fragment.isAdded()) return;
                            ToastUtils.show(fragment.requireContext(), "获取订单失败：" + msg);
                        }

@Override
    public void ok(Object data) {
                            if (!fragment.isAdded()) return;
                            // Orders in any other status are dropped; e.g. statuses doing,
                            // confirming and done give two ids, enough to open the map, while a
                            // single doing order only shows the toast.
                            List<Order> doing = (List<Order>) data;
                            ArrayList<String> ids = new ArrayList<String>();
                            for (Order o : doing) {
                                if ("doing".equals(o.status) || "confirming".equals(o.status)) {
                                    ids.add(o.id);
                                }
                            }
                            if (ids.size() < 2) {
                                ToastUtils.show(fragment.requireContext(), "至少 2 条进行中订单才能规划路线");
                                return;
                            }
                            Intent intent = new Intent(fragment.requireContext(), WorkerRouteMapActivity.class);
                            // The ids travel as a string-array extra under orderIds, which the map
                            // screen reads.
                            intent.putStringArrayListExtra("orderIds", new ArrayList<>(ids));
                            fragment.startActivity(intent);
                        }
}
