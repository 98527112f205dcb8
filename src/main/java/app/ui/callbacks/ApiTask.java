/*
 * Wraps a blocking address-update call or shop-menu save call as a Callable. The constructor used
 * sets kind, and kind decides which Api method call() runs. The String constructor sets kind 0:
 * target holds a String, and payload is a String array whose first element is passed on. The
 * ShopMenuActivity constructor sets kind 1: payload is the existing menu item, or null. In kind 1
 * the same fields are passed by position to the menu call.
 */
package app.ui.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public final class ApiTask implements Callable {
    public final int kind;
    public final String addressId;
    public final double latitude;
    public final double longitude;
    public final String label;
    public final String note;
    public final Object target, payload;

    public ApiTask(final ShopMenuActivity activity, final JsonObject payload, final String addressId, final double latitude, final double longitude, final String label, final String note) {
        this.kind = 1;
        this.target = activity;
        this.payload = payload;
        this.addressId = addressId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.label = label;
        this.note = note;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return Api.addressUpdate(this.addressId, ((String[]) this.payload)[0], this.label, this.note, (String) this.target, this.latitude, this.longitude);
            default:
                final ShopMenuActivity activity = (ShopMenuActivity) this.target;
                // The image URL is read from the activity when call() runs, not when the task is
                // built, so it must be set before the task executes.
                final JsonObject item = (JsonObject) this.payload;
                // No existing item means a new menu entry is added
                return (item == null) ? Api.shopMenuAdd(this.addressId, this.latitude, this.longitude, activity.imageUrl, this.label, this.note) : Api.shopMenuUpdate(ShopMenuActivity.jsonString("id", item), this.addressId, this.latitude, this.longitude, activity.imageUrl, this.label, null, this.note);
        }
    }

    public ApiTask(final String addressId, final String[] values, final String label, final String note, final String target, final double latitude, final double longitude) {
        this.kind = 0;
        this.addressId = addressId;
        this.payload = values;
        this.label = label;
        this.note = note;
        this.target = target;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
