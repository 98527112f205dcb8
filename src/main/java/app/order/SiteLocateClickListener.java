/*
 * Click handler for one route stop, holding its coordinates and address. Index 0 moves the map
 * camera to the stop and names it in the status text; any other index opens navigation to it.
 */
package app.order;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import app.util.ToastUtils;

public final class SiteLocateClickListener implements View.OnClickListener {
    public final int index;
    public final WorkerRouteMapActivity activity;
    public final double lat;
    public final double lng;
    public final String address;

    public SiteLocateClickListener(WorkerRouteMapActivity activity, double lat, double lng, String address, int index) {
        this.index = index;
        this.activity = activity;
        this.lat = lat;
        this.lng = lng;
        this.address = address;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                // The camera moves only while the activity is alive, the map exists and
                // isInvalidLocation rejects the coordinates; otherwise the click does nothing.
                if (!activity.destroyed && activity.map != null) {
                    if (!ToastUtils.isInvalidLocation(lng, lat)) {
                        // Both helpers take longitude first, so lng is passed before lat.
                        LatLng latLng = WorkerRouteMapActivity.toLatLng(lng, lat);
                        // Animates to zoom level 16 over 450 ms, with no completion callback.
                        activity.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0F), 450L, null);
                        TextView statusText = activity.statusText;
                        if (statusText != null) {
                            // A null address leaves only the fixed prefix.
                            statusText.setText("\u5df2\u5b9a\u4f4d\u7b2c\u7ad9\uff1a".concat(address == null ? "" : address));
                        }
                    }
                }
                break;
            default:
                activity.openNavigation(lat, lng, address);
                break;
        }
    }
}
