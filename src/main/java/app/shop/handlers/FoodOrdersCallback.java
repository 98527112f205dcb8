/*
 * Hands the outcome of a request back to the food-orders screen, always calling showOrderDetail
 * with the json this callback was built with.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.google.gson.JsonObject;

public final class FoodOrdersCallback implements Api.Cb {
    public final ShopFoodOrdersActivity activity;
    public final JsonObject json;

    public FoodOrdersCallback(ShopFoodOrdersActivity activity, JsonObject json) {
        this.activity = activity;
        this.json = json;
    }

    @Override
    public void ok(Object result) {
        ShopFoodOrdersActivity.showOrderDetail(activity, json, (JsonObject) result);
    }

    @Override
    public void fail(String message) {
        // A failure still calls showOrderDetail, with null in place of the response; the message
        // is not used.
        ShopFoodOrdersActivity.showOrderDetail(activity, json, null);
    }
}
