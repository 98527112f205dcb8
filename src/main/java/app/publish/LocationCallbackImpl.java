/*
 * Receives a location result. On success it records the fix as the current position and copies it
 * to the pickup point only when pickupPinned is false. It then runs a geo lookup whose response
 * goes to NearbyLocationCallback.
 */
package app.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.publish.PublishActivity;

import app.update.GeoCallable;

public final class LocationCallbackImpl implements LocationUtil.Cb {
    public final PublishActivity activity;

    public LocationCallbackImpl(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String error) {
        // The error text is not shown; the user gets a fixed hint to enable location or type the
        // address.
        this.activity.showMessage("定位失败：请开启手机定位开关后重试，或手动填写地址");
    }

    @Override
    public final void ok(double lng, double lat) {
        // Arguments arrive longitude first, while GeoCallable is built latitude first.
        PublishActivity activity = this.activity;
        activity.currentLat = lat;
        activity.currentLng = lng;
        // Use the current location as pickup point unless one was already chosen
        if (!activity.pickupPinned) {
            activity.pickupLat = lat;
            activity.pickupLng = lng;
        }
        Api.run(new GeoCallable(lat, lng, 4), new NearbyLocationCallback(activity));
    }
}
