/*
 * Captures an errand's pickup and drop-off addresses, remark, destination coordinates and weight
 * at construction. When called, it adds the shop's coordinates read from the activity and passes
 * all eight values to Api.errandQuote, returning that result unchanged.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import java.util.concurrent.Callable;

public final class ErrandQuoteCallable implements Callable {
    public final ShopCreateOrderActivity activity;

    public final String pickupAddress;

    public final String dropoffAddress;

    public final String remark;

    public final double destLat;

    public final double destLng;

    public final double weight;

    public ErrandQuoteCallable(ShopCreateOrderActivity activity, String pickupAddress, String dropoffAddress, String remark, double destLat, double destLng, double weight) {
        this.activity = activity;
        this.pickupAddress = pickupAddress;
        this.dropoffAddress = dropoffAddress;
        this.remark = remark;
        this.destLat = destLat;
        this.destLng = destLng;
        this.weight = weight;
    }

    @Override
    public Object call() {
        ShopCreateOrderActivity shopCreateOrderActivity = this.activity;
        // Shop coordinates are read at call time rather than captured, so they are whatever the
        // activity holds when the callable runs.
        double shopLat = shopCreateOrderActivity.shopLat;
        double shopLng = shopCreateOrderActivity.shopLng;
        return Api.errandQuote(this.pickupAddress, this.dropoffAddress, this.remark, this.destLat, this.destLng, this.weight, shopLat, shopLng);
    }
}
