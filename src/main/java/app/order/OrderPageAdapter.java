/*
 * Supplies page loading for the worker order list: each requested page is run as a PageLoadTask
 * through Api.run, and the result goes to the given callback.
 */
package app.order;

import com.zennerix.app.data.Api;

import app.ui.RefreshTask;
import app.ui.PartCache;

import app.data.claim.PageLoadTask;

public final class OrderPageAdapter extends PartCache {
    public final WorkerOrderListFragment owner;

    public OrderPageAdapter(WorkerOrderListFragment fragment, OrderListCallback callback) {
        super(callback);
        owner = fragment;
    }

    @Override
    public void load(int page, RefreshTask callback) {
        Api.run(new PageLoadTask(this, page, 1), callback);
    }
}
