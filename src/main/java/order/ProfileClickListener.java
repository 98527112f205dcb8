package order;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;

import app.update.ApiLoadTask;

/**
 * The one-off location fix of the nearby-workers map: the map moves to it and the workers around
 * it are fetched again. Without a fix the city-centre point stays.
 */
public final class ProfileClickListener implements LocationUtil.Cb {
    public final NearbyWorkersMapActivity activity;

    public ProfileClickListener(NearbyWorkersMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(double lng, double lat) {
        if (activity.destroyed) {
            return;
        }
        activity.longitude = lng;
        activity.latitude = lat;
        activity.cameraAnimated = false;
        Api.run(new ApiLoadTask(7, activity), new CityListener(activity));
    }

    @Override
    public void fail(String reason) {
        if (activity.destroyed) {
            return;
        }
        if (activity.countText != null) {
            activity.countText.setText("定位失败，已显示城市中心附近的师傅");
        }
    }
}
