/*
 * Delivers one location fix to the route map screen and then stops listening. On the first
 * non-null location it passes the coordinates and the notifyOnFix flag to showMyLocation,
 * unregisters itself from the LocationManager it was given, and clears the activity's
 * locationListener field; the status and provider callbacks do nothing.
 */
package app.order;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.zennerix.app.ui.orders.WorkerRouteMapActivity;

public final class OneShotLocationListener implements LocationListener {
    public final WorkerRouteMapActivity activity;
    public final boolean notifyOnFix;
    public final LocationManager locationManager;

    public OneShotLocationListener(WorkerRouteMapActivity activity, boolean notifyOnFix, LocationManager locationManager) {
        this.activity = activity;
        this.notifyOnFix = notifyOnFix;
        this.locationManager = locationManager;
    }

    @Override
    public final void onLocationChanged(Location location) {
        if (location == null) {
            return;
        }
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        activity.showMyLocation(latitude, longitude, notifyOnFix);
        // Any exception from removeUpdates is swallowed, so the activity's reference below is
        // still cleared.
        try {
            locationManager.removeUpdates(this);
        } catch (Exception ignored) {
        }
        activity.locationListener = null;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
    }
}
