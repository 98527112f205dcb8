/*
 * Background task for the shop list request. It carries the coordinates and a favorites flag, and
 * when called it picks the favorites or the restaurants endpoint, passing longitude then latitude.
 */
package app.food.async;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

public final class FoodListCall implements Callable {
    public final boolean favorites;
    public final double longitude, latitude;

    public FoodListCall(double longitude, double latitude, boolean favorites) {
        this.favorites = favorites;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    @Override
    public Object call() {
        boolean favorites = this.favorites;
        double longitude = this.longitude;
        double latitude = this.latitude;
        return favorites ? Api.foodFavorites(longitude, latitude) : Api.foodRestaurants(longitude, latitude);
    }
}
