/*
 * Stores one location fix on the activity as the picked point, then asks for nearby places and
 * lets NearbyPlacesCallback handle the answer. A failure only shows a hint to turn on location.
 */
package app.data.request;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import app.update.GeoCallable;

/** 单次定位回调：记录坐标后查询附近地点供用户选择。 */
public final class LocateCallback implements LocationUtil.Cb {
    public final GrabSettingsActivity activity;
    public LocateCallback(GrabSettingsActivity activity) { this.activity = activity; }
    @Override public final void ok(double lng, double lat) {
        this.activity.pickedLat = lat;
        this.activity.pickedLng = lng;
        // Latitude is passed before longitude, the reverse of this callback's parameter order.
        Api.run(new GeoCallable(lat, lng, 2), new NearbyPlacesCallback(this.activity));
    }
    @Override public final void fail(String msg) {
        GrabSettingsActivity.toast(this.activity, "定位失败：请开启手机定位开关后重试");
    }
}
