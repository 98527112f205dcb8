/*
 * Handles the nearby-order response for the hall. On success it parses the list into Order objects
 * and stores them on HallFragment, toasts the number of new orders when notify is set, counts
 * orders within 5 km, refreshes header, summary and badges, and clears retryScheduled. On failure
 * it stops the spinner and loading indicator, schedules one delayed reload while a session exists
 * and the drawer adapter is empty, and on tab 0 shows the empty card with text chosen by login
 * state.
 */
package app.data.request;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.deposit.OrderAlerts;
import app.util.ToastUtils;

public final class OrderListCallback implements Api.Cb {
    public final HallFragment fragment;
    /**
     * Controls only the new-order toast, and is carried unchanged into the delayed retry.
     */
    public final boolean notify;

    public OrderListCallback(HallFragment fragment, boolean notify) {
        this.fragment = fragment;
        this.notify = notify;
    }

@Override
    public void ok(Object data) {
                            // Nothing is touched unless fragment.isAdded() is true.
                            if (!fragment.isAdded()) return;
                            fragment.refreshLayout.setRefreshing(false);
                            fragment.hideLoading();
                            JsonObject root = (JsonObject) data;
                            List<Order> orders = new ArrayList<Order>();
                            // A response without "list" yields an empty order list, which still
                            // overwrites nearbyOrders and resets the count.
                            if (root.has("list")) {
                                JsonArray arr = root.getAsJsonArray("list");
                                for (JsonElement e : arr) {
                                    orders.add(OrderAlerts.parseOrder(e.getAsJsonObject()));
                                }
                            }
                            fragment.nearbyOrders = orders;
                            // 新单通知
                            int newCount = orders.size();
                            // A negative lastOrderCount disables the toast; e.g. going from 3 to 5
                            // orders with notify set announces 2 new, while a drop from 5 to 3
                            // announces nothing.
                            if (fragment.lastOrderCount >= 0 && newCount > fragment.lastOrderCount && notify) {
                                int diff = newCount - fragment.lastOrderCount;
                                ToastUtils.show(fragment.requireContext(), "🔔 大厅新增 " + diff + " 个可接订单");
                            }
                            // The count is updated even when notify is false, so a later notifying
                            // load compares against the latest size.
                            fragment.lastOrderCount = newCount;
                            String.valueOf(newCount);

                            // urgent counts orders at most 5 km away; if no order carries a
                            // distance, nearbyUrgent becomes -1 rather than 0, keeping unknown
                            // apart from none nearby. E.g. distances 2, 7 and null give 1, and all
                            // null gives -1.
                            int urgent = 0;
                            boolean hasDist = false;
                            for (Order o : fragment.nearbyOrders) {
                                if (o != null && o.distanceKm != null) {
                                    hasDist = true;
                                    if (o.distanceKm <= 5) urgent++;
                                }
                            }
                            fragment.nearbyUrgent = hasDist ? urgent : -1;
                            HallFragment.updateHeader(fragment);
                            fragment.updateSummary();
                            fragment.updateBadges();

                            // Clearing the flag after a success lets the next failure schedule a
                            // fresh retry.
                            fragment.retryScheduled = false;
                        }

@Override
    public void fail(String msg) {
                            if (!fragment.isAdded()) return;
                            fragment.refreshLayout.setRefreshing(false);
                            fragment.hideLoading();
                            // 大厅列表为空时延迟自动重试，成功前只安排一次
                            if (!fragment.retryScheduled && Api.hasSession(Api.roleMode)) {
                                HallOrderAdapter ad = fragment.drawerAdapter;
                                if (ad != null && ad.count() == 0) {
                                    fragment.retryScheduled = true;
                                    // The retry runs after 1.5 s and passes this callback's notify
                                    // flag on to reloadOrders.
                                    fragment.handler.postDelayed(() -> fragment.reloadOrders(notify), 1500);
                                }
                            }

                            // 未登录时也显示空状态卡片，提供登录入口（仅首页 tab0）
                            boolean showEmpty = fragment.drawerAdapter.count() == 0 && fragment.currentTab == 0;
                            fragment.emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
                            if (showEmpty) {
                                TextView emptyTitle = fragment.emptyView.findViewById(R.id.emptyTitle);
                                TextView emptyMsg = fragment.emptyView.findViewById(R.id.emptyMsg);
                                TextView emptyCta = fragment.emptyView.findViewById(R.id.emptyCta);
                                // loggedIn picks between load-error wording with a retry button
                                // and a login prompt; each view is null-checked so a layout
                                // lacking one still works.
                                boolean loggedIn = Api.hasSession(Api.roleMode);
                                if (emptyTitle != null) {
                                    emptyTitle.setText(loggedIn ? "订单加载失败" : "登录后查看附近订单");
                                }
                                if (emptyMsg != null) {
                                    emptyMsg.setText(loggedIn ? "网络异常或登录已失效，请重试" : "登录师傅端后即可接收附近订单");
                                }
                                if (emptyCta != null) {
                                    emptyCta.setText(loggedIn ? "点击重试" : "去登录");
                                }
                            }
                        }
}
