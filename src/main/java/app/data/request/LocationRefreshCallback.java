/*
 * Handles a fresh location fix for the order hall. It stores the coordinates on the cached profile
 * and reports them to the server when the user is online. If the fragment is visible and the fix
 * has moved away from the target point, it reloads the hall's orders.
 */
package app.data.request;

import android.location.Location;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Profile;

import app.update.GeoCallable;

public final class LocationRefreshCallback implements LocationUtil.Cb {
    public final HallFragment hall;
    public final double targetLat;
    public final double targetLng;

    public LocationRefreshCallback(HallFragment hall, double targetLat, double targetLng) {
        this.hall = hall;
        this.targetLat = targetLat;
        this.targetLng = targetLng;
    }

    /**
     * Failures are ignored; the profile and the order list stay as they were.
     */
    @Override
    public final void fail(String error) {
    }

    /**
     * Longitude comes before latitude here; GeoCallable takes latitude first.
     */
    @Override
    public final void ok(double lng, double lat) {
        Profile m = Api.me;
        if (m != null) {
            m.lng = lng;
            m.lat = lat;
        }
        if (m != null && m.online) {
            Api.run(new GeoCallable(lat, lng, 3), new NoopBooleanCallback());
        }
        HallFragment hall = this.hall;
        if (hall.isAdded() && hall.isResumed()) {
            double d = this.targetLat;
            // A zero target latitude counts as no reference point, so every fix received while the
            // fragment is visible reloads orders.
            boolean empty = d == 0.0d;
            if (!empty) {
                float[] res = new float[1];
                Location.distanceBetween(d, this.targetLng, lat, lng, res);
                // Reload only after moving more than 200 m
                if (!(res[0] > 200.0f)) {
                    return;
                }
            } else if (!empty) {
                return;
            }
            hall.loadOrders(true);
        }
    }
}
