/*
 * Location callback that forwards each fix to a kind 0 GeoCallable with a LocationCityCallback;
 * location failures are ignored.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;

public final class LocationReadyListener implements LocationUtil.Cb {
    @Override
    public void ok(double lat, double lng) {
        try {
            // 定位结果只用于更新城市
            Api.run(new GeoCallable(lat, lng, 0), new LocationCityCallback());
        } catch (Exception ignored) {
        }
    }

    @Override
    public void fail(String msg) {
    }
}
