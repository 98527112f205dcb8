/*
 * Applies page results and failures to the order list screen. A refresh result replaces the
 * adapter's full order list and a later page is appended; both re-run the adapter filter and the
 * empty view. A failure asks for login when the current role has no session, shows a retry state
 * on an empty list, or shows a toast.
 */
package app.order;

import android.view.View;
import com.zennerix.app.data.Api;

import java.util.ArrayList;
import java.util.List;

import app.ui.SessionHelper;
import app.update.LoginHelper;
import app.util.ToastUtils;

public final class OrderPageCallback implements SessionHelper {
    public final OrderListFragment fragment;

    public OrderPageCallback(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(boolean refresh, Api.Page page) {
        OrderListFragment fragment = this.fragment;
        // Results that arrive while the fragment is not added are ignored.
        if (!fragment.isAdded()) {
            return;
        }
        fragment.swipeRefresh.setRefreshing(false);
        if (refresh) {
            OrderAdapter adapter = fragment.adapter;
            List list = page.list;
            ArrayList allOrders = adapter.allOrders;
            // A refresh replaces everything, so a null page list leaves the list empty.
            allOrders.clear();
            if (list != null) {
                allOrders.addAll(list);
            }
            adapter.applyFilter();
            adapter.notifyDataSetChanged();
        } else {
            OrderAdapter adapter = fragment.adapter;
            List list = page.list;
            // A null or empty later page changes nothing and skips the redraw.
            if (list != null && !list.isEmpty()) {
                adapter.allOrders.addAll(list);
                adapter.applyFilter();
                adapter.notifyDataSetChanged();
            }
        }
        // A successful load always hides the retry button.
        fragment.retryButton.setVisibility(View.GONE);
        fragment.updateEmptyView();
    }

    @Override
    public final void onError(boolean refresh) {
        if (!fragment.isAdded()) {
            return;
        }
        fragment.swipeRefresh.setRefreshing(false);
        // Without a session for the active role, the login sheet is offered and the list state is
        // left unchanged.
        if (!Api.hasSession(Api.roleMode)) {
            if (fragment.isAdded()) {
                LoginHelper.showLoginSheet(fragment.requireActivity(), Api.roleMode, new androidx.activity.SmallActionRunnable(26, this), null);
            }
            return;
        }
        // Only a failed refresh with no filtered orders gets the full retry state; a failed
        // refresh over existing items and a failed later page both just show a toast.
        if (refresh && fragment.adapter.filteredOrders.size() == 0) {
            fragment.emptyTitle.setText("\u52a0\u8f7d\u5931\u8d25");
            fragment.emptySubtitle.setText("\u7f51\u7edc\u5f02\u5e38\u6216\u767b\u5f55\u5df2\u5931\u6548");
            fragment.emptyView.setVisibility(View.VISIBLE);
            fragment.retryButton.setText("\u70b9\u51fb\u91cd\u8bd5");
            fragment.retryButton.setVisibility(View.VISIBLE);
        } else {
            fragment.retryButton.setVisibility(View.GONE);
            ToastUtils.showToast(fragment.requireContext(), "\u52a0\u8f7d\u66f4\u591a\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
        }
    }
}
