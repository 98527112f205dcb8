/*
 * Handles a click for an order-list fragment in one of two ways chosen by the action code: 0
 * finishes the hosting activity, and any other value shows the swipe-refresh spinner and asks the
 * fragment's loader to reload.
 */
package app.order;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final OrderListFragment fragment;
    public final int action;

    public ActionClickListener(OrderListFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                String[] bizTypes = OrderListFragment.BIZ_TYPES;
                this.fragment.requireActivity().finish();
                return;
            }
            default: {
                String[] bizTypes = OrderListFragment.BIZ_TYPES;
                this.fragment.swipeRefresh.setRefreshing(true);
                this.fragment.loader.reload();
                return;
            }
        }
    }
}
