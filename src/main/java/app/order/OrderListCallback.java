/*
 * Applies the results of paged order-list requests to the worker order fragment. A refresh
 * replaces the adapter items. A later page is appended with a range insert. The empty-state
 * summary and the stats counters are then updated from the page. Failures either open the login
 * sheet when no session exists, or show a retry state or a toast depending on whether anything is
 * already listed. Both callbacks return early once the fragment is inactive, so no views are
 * touched after it goes away.
 */
package app.order;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.ui.SessionHelper;

import app.update.LoginHelper;

import app.util.ToastUtils;

public final class OrderListCallback implements SessionHelper {
    public final WorkerOrderListFragment owner;

    public OrderListCallback(WorkerOrderListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSuccess(boolean isRefresh, Api.Page pageData) {
        WorkerOrderListFragment fragment = owner;
        if (!fragment.isActive()) {
            return;
        }
        fragment.swipeRefresh.setRefreshing(false);

        if (isRefresh) {
            OrderListAdapter adapter = owner.adapter;
            List<Order> list = pageData.list;
            ArrayList<Order> arrayList = adapter.items;
            arrayList.clear();
            // A null list on refresh still clears the items, leaving the list empty.
            if (list != null) {
                arrayList.addAll(list);
            }
            adapter.notifyReset();
        } else {
            OrderListAdapter adapter = owner.adapter;
            List<Order> list = pageData.list;
            adapter.getClass();
            // Empty or null later pages change nothing. Example: 20 items plus a page of 10 adds
            // them and notifies the range starting at 20 with a count of 10.
            if (list != null && (!list.isEmpty())) {
                ArrayList<Order> arrayList = adapter.items;
                int oldSize = arrayList.size();
                arrayList.addAll(list);
                adapter.notifyRangeInserted(oldSize, list.size());
            }
        }

        // Clears the paused flag that a failed first load sets in onError.
        owner.isPaused = false;
        owner.summaryTitleView.setText("暂无订单");
        owner.summaryValueView.setText(
                owner.hasPendingRefresh
                        ? "完成的订单会展示在这里"
                        : "去大厅看看，新订单实时刷新"
        );
        owner.summaryActionView.setText("去大厅抢单");
        owner.summaryActionView.setVisibility(owner.hasPendingRefresh ? View.GONE : View.VISIBLE);
        // The empty state depends on the server total, not on the adapter size, so it shows only
        // when the total is 0.
        owner.summaryView.setVisibility(pageData.total != 0 ? View.GONE : View.VISIBLE);

        JsonObject root = pageData.raw;
        // Stats are optional. When present, the object must hold doing, done and earn, since each
        // is read without a presence check.
        if (root != null && root.has("stats") && !root.get("stats").isJsonNull()) {
            JsonObject stats = root.getAsJsonObject("stats");
            owner.pendingCountView.setText(String.valueOf(stats.get("doing").getAsInt()));
            owner.doneCountView.setText(String.valueOf(stats.get("done").getAsInt()));

            double earn = stats.get("earn").getAsDouble();
            String str1;
            // Whole amounts drop the decimals: 12.0 shows as ¥12 and 12.5 as ¥12.50. Locale.US
            // keeps a dot as the decimal separator.
            if (earn == Math.floor(earn)) {
                str1 = String.format(Locale.US, "%.0f", earn);
            } else {
                str1 = String.format(Locale.US, "%.2f", earn);
            }
            owner.cancelledCountView.setText("¥" + str1);
        }
    }

    @Override
    public void onError(boolean isRefresh) {
        WorkerOrderListFragment fragment = owner;
        if (!fragment.isActive()) {
            return;
        }
        fragment.swipeRefresh.setRefreshing(false);

        // With no session for the current role, the login sheet replaces any error display. The
        // runnable passed to it is bound to this callback.
        if (!Api.hasSession(Api.roleMode)) {
            if (owner.isActive()) {
                LoginHelper.showLoginSheet(owner.requireActivity(), Api.roleMode,
                        new androidx.activity.SmallActionRunnable(24, this), null);
            }
            return;
        }

        // The full-screen retry state is used only when a refresh fails with nothing listed. A
        // failed refresh over existing items, like a failed next page, only shows a toast.
        if (isRefresh && owner.adapter.items.size() == 0) {
            owner.isPaused = true;
            owner.summaryTitleView.setText("加载失败");
            owner.summaryValueView.setText("网络异常或登录已失效");
            owner.summaryActionView.setText("点击重试");
            owner.summaryActionView.setVisibility(View.VISIBLE);
            owner.summaryView.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.showToast(owner.requireContext(), "加载更多失败，请稍后重试");
        }
    }
}
