/*
 * Callable that places a bid through Api.bid, taking the order id from a DetailActivity's current
 * order when periodId is 0 and from an Order passed as source otherwise. Price, note and slot are
 * passed through unchanged.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

public final class BidTask implements Callable {
    public final Object source;
    public final double price;
    public final String note;
    public final Integer slot;
    public final int periodId;

    public BidTask(Object source, double price, String note, Integer slot, int periodId) {
        this.periodId = periodId;
        this.source = source;
        this.price = price;
        this.note = note;
        this.slot = slot;
    }

    @Override
    public final Object call() {
        // periodId only decides how source is cast, so a caller must pair 0 with a DetailActivity
        // and any other value with an Order.
        switch (periodId) {
            case 0: return Api.bid(((DetailActivity) source).order.id, price, note, slot);
            default: {
                Order o = (Order) source;
                return Api.bid(o.id, price, note, slot);
            }
        }
    }
}
