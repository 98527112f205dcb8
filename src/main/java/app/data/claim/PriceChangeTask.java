/*
 * Callable for two order price requests, chosen by constructor. The (double, String) one sets kind
 * 0 and calls Api.createPriceChange; the (String, double) one sets kind 1 and calls
 * Api.addExtraItem. Both read the order id from activity.order when call runs, so an order must be
 * loaded by then.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

public final class PriceChangeTask implements Callable {
    public final DetailActivity activity;
    public final double amount;
    public final String reason;
    public final int kind;

    // Requests a price change
    public PriceChangeTask(DetailActivity activity, double amount, String reason) {
        this.kind = 0;
        this.activity = activity;
        this.amount = amount;
        this.reason = reason;
    }

    // Adds an extra item
    public PriceChangeTask(DetailActivity activity, String reason, double amount) {
        this.kind = 1;
        this.activity = activity;
        this.reason = reason;
        this.amount = amount;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return Api.createPriceChange(activity.order.id, amount, reason);
            default:
                // Here reason is the item name, passed before its amount.
                return Api.addExtraItem(activity.order.id, reason, amount);
        }
    }
}
