/*
 * Callable that sends one coordinate pair to the backend, with kind choosing the call: 0 uses
 * Api.locate, 1 uses Api.workerHome, and 3 uses Api.workerTrack. Kinds 2, 4, 5 and any other value
 * all send the same GET to /api/geo/nearby. call returns the API's result, or true for kind 3 once
 * workerTrack returns.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import java.util.List;
import java.util.concurrent.Callable;

public final class GeoCallable implements Callable<Object> {
    public final int kind;
    public final double lat;
    public final double lng;

    public GeoCallable(double lat, double lng, int kind) {
        this.kind = kind;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0:
                return Api.locate(lat, lng);
            case 1: {
                String[] options = GrabSettingsActivity.OPTIONS;
                return Api.workerHome(lat, lng);
            }
            case 2: {
                String[] options = GrabSettingsActivity.OPTIONS;
                // The doubles are concatenated with Java's default formatting, so lat 31.2 and lng
                // 121.5 give ?lat=31.2&lng=121.5; no URL encoding is applied.
                return Api.request("GET", "/api/geo/nearby?lat=" + lat + "&lng=" + lng, null);
            }
            case 3:
                // 上报骑手经纬度
                Api.workerTrack(lat, lng);
                return true;
            case 4: {
                String[] options = PublishActivity.OPTIONS;
                return Api.request("GET", "/api/geo/nearby?lat=" + lat + "&lng=" + lng, null);
            }
            case 5: {
                List items = ShopCreateOrderActivity.ITEMS;
                return Api.request("GET", "/api/geo/nearby?lat=" + lat + "&lng=" + lng, null);
            }
            default: {
                int mode = ShopProfileActivity.mode;
                return Api.request("GET", "/api/geo/nearby?lat=" + lat + "&lng=" + lng, null);
            }
        }
    }
}
