/*
 * Bridges a location lookup to the shop list request. Whichever way the lookup ends, it starts the
 * favorites or general list call, chosen by the screen's current tab, and hands the result to the
 * home list callback.
 */
package app.food.async;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.food.FoodHomeActivity;

public final class FoodHomeLocationCallback implements LocationUtil.Cb {
    public final FoodHomeActivity activity;

    public FoodHomeLocationCallback(FoodHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String str) {
        FoodHomeActivity activity = this.activity;
        boolean favorites = "favorites".equals(activity.currentTab);
        // A failed lookup still loads the list, sending 0,0 as the coordinates.
        Api.run(new FoodListCall(0.0d, 0.0d, favorites), new FoodHomeListCallback(activity));
    }

    @Override
    public void ok(double longitude, double latitude) {
        FoodHomeActivity activity = this.activity;
        boolean favorites = "favorites".equals(activity.currentTab);
        Api.run(new FoodListCall(longitude, latitude, favorites), new FoodHomeListCallback(activity));
    }
}
