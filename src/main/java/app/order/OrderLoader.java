/*
 * Loads order pages: for each requested page, load sends a PageLoadTask built from this loader and
 * the page number to Api.run, together with the given RefreshTask. The OrderPageCallback goes to
 * the superclass.
 */
package app.order;

import com.zennerix.app.data.Api;

import app.ui.PartCache;
import app.ui.RefreshTask;
import app.data.claim.PageLoadTask;

public final class OrderLoader extends PartCache {
    public final OrderListFragment fragment;

    public OrderLoader(OrderListFragment fragment, OrderPageCallback orderPageCallback) {
        super(orderPageCallback);
        this.fragment = fragment;
    }

    @Override
    public final void load(int page, RefreshTask pageTask) {
        Api.run(new PageLoadTask(this, page, 2), pageTask);
    }
}
