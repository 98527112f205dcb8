package app.order;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.widget.OnTabSelectedListener;

/**
 * The accepted-orders list's tab switch (0 in progress, 1 done) and pull-to-refresh: both reload
 * the list.
 */
public final class AreaUtils implements OnTabSelectedListener, SwipeRefreshLayout.OnRefreshListener {
    public final WorkerOrderListFragment fragment;

    public AreaUtils(WorkerOrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTabSelected(int position) {
        fragment.hasPendingRefresh = position == 1;
        fragment.refreshOrders();
    }

    @Override
    public void onRefresh() {
        fragment.refreshOrders();
    }
}
