/*
 * Receives a location fix and starts the nearby-order request with it, using an OrderListCallback
 * that carries this callback's notify flag. On success the coordinates are also written onto
 * Api.me when it exists. On failure the request still goes out, using the last cached location,
 * then the coordinates already on Api.me, and otherwise null coordinates.
 */
package app.data.request;

import android.location.Location;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;

import app.ui.ApiCallTask;

public final class LocationCallback implements LocationUtil.Cb {
    public final HallFragment fragment;
    public final boolean notify;

    public LocationCallback(HallFragment fragment, boolean notify) {
        this.fragment = fragment;
        this.notify = notify;
    }

@Override
    public void ok(double lng, double lat) {
                            if (Api.me != null) {
                                Api.me.lat = lat;
                                Api.me.lng = lng;
                            }
                            // Boxed because the same task constructor takes nullable Double
                            // coordinates, which fail() passes as null when no position is known.
                            Double fLat = Double.valueOf(lat);
                            Double fLng = Double.valueOf(lng);

                            // The location is stored either way. The order request is sent only
                            // when fragment.isAdded() is true.
                            if (fragment.isAdded()) {
                                Api.run(new ApiCallTask(fragment, fLat, fLng,6), new OrderListCallback(fragment, notify));
                            }
                        }

@Override
    public void fail(String msg) {
                            // 即使定位失败，也使用最后已知位置请求
                            Location cached = LocationUtil.cached();
                            Double fLat = null;
                            Double fLng = null;
                            // The cached location is preferred over the stored coordinates, so a
                            // fresher platform fix wins when one exists.
                            if (cached != null) {
                                fLat = Double.valueOf(cached.getLatitude());
                                fLng = Double.valueOf(cached.getLongitude());
                            } else if (Api.me != null && Api.me.lat != 0 && Api.me.lng != 0) {
                                fLat = Double.valueOf(Api.me.lat);
                                fLng = Double.valueOf(Api.me.lng);
                            }

                            if (fragment.isAdded()) {
                                Api.run(new ApiCallTask(fragment, fLat, fLng,6), new OrderListCallback(fragment, notify));
                            }
                        }
}
