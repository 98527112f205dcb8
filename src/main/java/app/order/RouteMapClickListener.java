/*
 * Handles the route map screen's buttons, chosen by index: 0 closes the screen, 1 opens navigation
 * to the first stop, 2 shows the user's position, and any other index reloads the route.
 */
package app.order;

import android.view.View;

import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class RouteMapClickListener implements View.OnClickListener {
    public final int index;
    public final WorkerRouteMapActivity activity;

    public RouteMapClickListener(WorkerRouteMapActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                activity.finish();
                break;
            case 1: {
                // Nothing happens until a route has been loaded into routeData.
                JsonObject data = activity.routeData;
                if (data != null) {
                    JsonArray orders = null;
                    JsonArray sites = data.has("sites") ? data.getAsJsonArray("sites") : null;
                    JsonObject target;
                    String name;
                    // The first entry of "sites" is preferred; the first entry of "orders" is used
                    // only when sites is missing or empty. A fixed label replaces the name when
                    // the address field is absent.
                    if (sites != null && sites.size() > 0) {
                        target = sites.get(0).getAsJsonObject();
                        name = target.has("address") ? target.get("address").getAsString()
                                : "\u7b2c\u4e00\u7ad9";
                    } else {
                        if (data.has("orders")) {
                            orders = data.getAsJsonArray("orders");
                        }
                        // With neither sites nor orders there is no target, so the click does
                        // nothing.
                        if (orders == null || orders.size() <= 0) {
                            return;
                        }
                        target = orders.get(0).getAsJsonObject();
                        name = target.has("pickAddress") ? target.get("pickAddress").getAsString()
                                : "\u8ba2\u5355\u76ee\u7684\u5730";
                    }
                    // The chosen entry must carry numeric lat and lng fields, because they are
                    // read without a presence check.
                    activity.openNavigation(target.get("lat").getAsDouble(), target.get("lng").getAsDouble(), name);
                }
                break;
            }
            case 2:
                // checkSelfPermission returns 0 for a granted permission, so the request is made
                // only when both fine and coarse location are denied; request code 1001 identifies
                // it in the permission result.
                if (activity.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != 0
                        && activity.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != 0) {
                    activity.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION",
                            "android.permission.ACCESS_COARSE_LOCATION"}, 1001);
                } else {
                    Double lat = activity.lastKnownCoordinate(true);
                    Double lng = activity.lastKnownCoordinate(false);
                    // A cached fix is shown straight away; without both coordinates, startLocating
                    // is asked for a new one.
                    if (lat != null && lng != null) {
                        activity.showMyLocation(lat, lng, false);
                    } else {
                        activity.startLocating(false);
                    }
                }
                break;
            default:
                activity.loadRoute(true);
                break;
        }
    }
}
