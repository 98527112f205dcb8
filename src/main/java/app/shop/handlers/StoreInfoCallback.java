/*
 * Takes the reply to a store details request, stores its "store" object on the activity and calls
 * bindStore to show it; failure shows the message as a toast, and both skip the work when the
 * activity is finishing.
 */
package app.shop.handlers;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

// Loads the store object into ShopStoreActivity and binds it.
public final class StoreInfoCallback implements Api.Cb {
    public final ShopStoreActivity activity;

    public StoreInfoCallback(final ShopStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(final String s) {
        Activity activity = this.activity;
        if (!activity.isFinishing()) {
            ToastUtils.toast(activity, s);
        }
    }

    @Override
    public void ok(final Object o) {
        JsonObject result = (JsonObject) o;
        ShopStoreActivity activity = this.activity;
        if (!activity.isFinishing()) {
            // A missing or non-object "store" becomes an empty object, so bindStore never receives
            // null.
            activity.store = result.has("store") && result.get("store").isJsonObject() ? result.getAsJsonObject("store")
                    : new JsonObject();
            activity.bindStore();
        }
    }
}
