/*
 * Receives the device location for the profile's map-point picker. On success it requests nearby
 * places for the coordinates and passes the reply to NearbyPlacesCallback. On failure it restores
 * the map button and asks the user to type the address. Results for a finishing activity are
 * ignored.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import app.update.GeoCallable;
import app.util.ToastUtils;

/**
 * Outcome of the location request behind "map point": once coordinates are obtained, nearby
 * places are looked up and handled by {@link NearbyPlacesCallback}.
 */
public final class LocationPickCallback implements LocationUtil.Cb {

    public final ShopProfileActivity activity;

    public LocationPickCallback(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(double lng, double lat) {
        ShopProfileActivity shopProfileActivity = activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        // The callback delivers longitude first, but GeoCallable is given latitude first. The map
        // button stays disabled here, and NearbyPlacesCallback re-enables it.
        Api.run(new GeoCallable(lat, lng, 6), new NearbyPlacesCallback(shopProfileActivity));
    }

    @Override
    public final void fail(String message) {
        ShopProfileActivity shopProfileActivity = activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        shopProfileActivity.mapButton.setEnabled(true);
        shopProfileActivity.mapButton.setText("地图选点");
        ToastUtils.show(shopProfileActivity, "定位失败，请开启定位或直接填写详细地址");
    }
}
