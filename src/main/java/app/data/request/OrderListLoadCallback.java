/*
 * Loads the in-progress order list for the orders tab. Success replaces activeOrders, turning null
 * into an empty list, copies it into orderAdapter, updates the empty state, and resets the empty
 * card to its normal no-orders wording. It also refreshes the list view when tab 1 is showing.
 * Failure stops the spinner and, only on tab 1 with no orders held, swaps the list for the empty
 * card worded as a load error with a retry prompt.
 */
package app.data.request;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.util.ArrayList;

/** 进行中订单列表加载回调 */
public final class OrderListLoadCallback implements Api.Cb {
    public final HallFragment fragment;

    public OrderListLoadCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
@Override
    public void ok(Object data) {
                            if (!fragment.isAdded()) return;
                            // The cast expects the request to deliver a List<Order>; null is
                            // accepted and becomes an empty list.
                            java.util.List<Order> list = (java.util.List<Order>) data;
                            fragment.activeOrders = list != null ? list : new ArrayList<Order>();
                            if (fragment.orderAdapter != null) {
                                // clear followed by addAll keeps the adapter's own list instance
                                // and replaces its contents.
                                fragment.orderAdapter.items.clear();
                                fragment.orderAdapter.items.addAll(fragment.activeOrders);
                                fragment.orderAdapter.notifyDataChanged();
                                fragment.orderAdapter.refreshView();
                            }
                            fragment.updateEmptyState();

                                                        fragment.emptyShown = false;
                            if (fragment.activeRefreshLayout != null) fragment.activeRefreshLayout.setRefreshing(false);

                            // The texts are restored on every success because fail() may have
                            // overwritten them with error wording.
                            if (fragment.emptyActiveView != null) {
                                ((TextView) fragment.emptyActiveView.findViewById(R.id.hall_active_empty_title)).setText("暂无进行中订单");
                                ((TextView) fragment.emptyActiveView.findViewById(R.id.hall_active_empty_msg)).setText("抢单后可在这里跟踪服务进度");
                                ((TextView) fragment.emptyActiveView.findViewById(R.id.hall_active_empty_cta)).setText("去大厅抢单");
                            }
                            if (fragment.currentTab == 1) HallFragment.refreshOrderList(fragment, true);
                        }

@Override
    public void fail(String msg) {
                            if (!fragment.isAdded()) return;
                            if (fragment.activeRefreshLayout != null) fragment.activeRefreshLayout.setRefreshing(false);
                            // 订单Tab：网络失败时显示重试空状态（与 OrderListCallback.fail 一致）
                            if (fragment.currentTab == 1 && fragment.activeOrders.isEmpty() && fragment.emptyActiveView != null) {
                                fragment.emptyShown = true;
                                fragment.activeRefreshLayout.setVisibility(View.GONE);
                                fragment.emptyActiveView.setVisibility(View.VISIBLE);
                                ((TextView) fragment.emptyActiveView.findViewById(R.id.hall_active_empty_title)).setText("订单加载失败");
                                ((TextView) fragment.emptyActiveView.findViewById(R.id.hall_active_empty_msg)).setText("网络异常或登录已失效，请重试");
                                ((TextView) fragment.emptyActiveView.findViewById(R.id.hall_active_empty_cta)).setText("点击重试");
                                return;
                            }
                        }
}
