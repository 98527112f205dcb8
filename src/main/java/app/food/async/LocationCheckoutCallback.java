/*
 * Receives the device location for checkout and clears the locating flag on both outcomes. Success
 * stores the coordinates and then runs the given callback; failure shows a toast asking the user
 * to pick an address from the address book or to allow location.
 */
package app.food.async;

import androidx.annotation.NonNull;

import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import app.util.ToastUtils;

public final class LocationCheckoutCallback implements LocationUtil.Cb {
    @NonNull public final FoodCheckoutActivity activity;
    @NonNull public final Runnable callback;

    public LocationCheckoutCallback(@NonNull FoodCheckoutActivity activity, @NonNull CheckoutRunnable callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void fail(String msg) {
        final FoodCheckoutActivity a = activity;
        a.locating = false;
        ToastUtils.showToast(a, "无法获取当前位置，请从地址簿选择收货地址，或打开定位权限后重试");
    }

    @Override
    public final void ok(double lng, double lat) {
        final FoodCheckoutActivity a = activity;
        a.locating = false;
        a.lat = lat;
        a.lng = lng;
        // Runs after the coordinates are stored, so the callback sees them.
        callback.run();
    }
}
