/*
 * Replaces the activity's order with the returned one and then calls onOrderUpdated, so that
 * method runs after the field holds the new order; failures only show the message.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class OrderCallback implements Api.Cb {
    public final DetailActivity activity;

    public OrderCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void ok(Object obj) {
        this.activity.order = (Order) obj;
        this.activity.onOrderUpdated();
    }

    @Override
    public final void fail(String str) {
        this.activity.showMessage(str);
    }
}
