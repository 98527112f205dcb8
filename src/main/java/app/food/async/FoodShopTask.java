/*
 * Background call for the shop screen. Mode 0 fetches the shop data for activity.shopId, and any
 * other mode toggles its favorite; the API result is returned. shopId is read when call runs, not
 * at construction.
 */
package app.food.async;

import androidx.annotation.NonNull;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodShopActivity;

import java.util.concurrent.Callable;

public final class FoodShopTask implements Callable {
    public final int mode;
    @NonNull public final FoodShopActivity activity;

    public FoodShopTask(@NonNull FoodShopActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object call() {
        switch (mode) {
            case 0: return Api.foodShop(activity.shopId);
            default: return Api.foodToggleFavorite(activity.shopId);
        }
    }
}
