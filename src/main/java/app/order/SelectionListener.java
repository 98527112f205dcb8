/*
 * Serves two tab bars, a biz-type tab bar and pull-to-refresh, chosen by kind: 0 stores the main
 * tab and 1 the sub-tab, each then updating tab visibility; any other kind maps the position
 * through BIZ_TYPES to the adapter filter, using "all" for a null entry, refilters, notifies and
 * updates the empty view. onRefresh ignores kind.
 */
package app.order;

import app.widget.OnTabSelectedListener;

public final class SelectionListener implements OnTabSelectedListener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener {
    public final OrderListFragment fragment;
    public final int kind;

    public SelectionListener(OrderListFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onTabSelected(int position) {
        switch (this.kind) {
            case 0:
                this.fragment.tab = position;
                this.fragment.updateTabVisibility();
                return;
            case 1:
                this.fragment.subTab = position;
                this.fragment.updateTabVisibility();
                return;
            default:
                OrderAdapter adapter = this.fragment.adapter;
                // The position must lie within BIZ_TYPES, or an ArrayIndexOutOfBoundsException is
                // thrown.
                String bizType = OrderListFragment.BIZ_TYPES[position];
                adapter.filter = bizType != null ? bizType : "all";
                adapter.applyFilter();
                // Tells the list that its data changed.
                adapter.notifyDataSetChanged();
                this.fragment.updateEmptyView();
                return;
        }
    }

    // Pull-to-refresh callback.
    @Override
    public final void onRefresh() {
        String[] bizTypes = OrderListFragment.BIZ_TYPES;
        this.fragment.swipeRefresh.setRefreshing(true);
        this.fragment.loader.reload();
    }
}
