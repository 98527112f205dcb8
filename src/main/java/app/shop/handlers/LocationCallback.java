/*
 * Receives the device position for the create-order screen and starts a nearby-places lookup
 * through GeoCallable, with CreateOrderNearbyPlacesCallback handling the reply; a location failure
 * only changes the address hint.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;

import app.update.GeoCallable;

// Looks up nearby places for the located position; on failure asks for a manual address.
public final class LocationCallback implements LocationUtil.Cb {
    public final ShopCreateOrderActivity activity;

    public LocationCallback(final ShopCreateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(final String s) {
        ShopCreateOrderActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.addressHint.setText("定位失败，请开启定位或直接填写详细地址");
    }

    @Override
    public void ok(final double lng, final double lat) {
        ShopCreateOrderActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        // The same coordinates go to the callback so that a picked place lacking coordinates can
        // use them.
        Api.run(new GeoCallable(lat, lng, 5), new CreateOrderNearbyPlacesCallback(activity, lat, lng));
    }
}
