/*
 * Fills AddressesActivity's address list from a list request and updates the progress and empty
 * views. On success the list is replaced by the JSON objects in the response's "list" array. On
 * failure the current list is kept, and only the views and a toast change.
 */
package app.ui.callbacks;

import android.view.View;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.address.AddressesActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class AddressListCallback implements Api.Cb {
    public final AddressesActivity activity;

    public AddressListCallback(final AddressesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(final String message) {
        if (this.activity.isFinishing()) return;
        this.activity.progressView.setVisibility(View.GONE);
        activity.emptyView.setVisibility(activity.addresses.isEmpty() ? View.VISIBLE : View.GONE);
        ToastUtils.show(this.activity, message);
    }

    @Override
    public final void ok(final Object result) {
        final JsonObject response = (JsonObject) result;
        if (this.activity.isFinishing()) return;
        // Clearing first means a null response, or one without a "list" array, leaves an empty
        // list and shows the empty view. Elements of the array that are not objects are skipped.
        this.activity.addresses.clear();
        if (response != null && response.has("list") && response.get("list").isJsonArray()) {
            for (final JsonElement el : response.getAsJsonArray("list")) if (el.isJsonObject()) this.activity.addresses.add(el.getAsJsonObject());
        }
        this.activity.progressView.setVisibility(View.GONE);
        activity.adapter.notifyChanged();
        activity.emptyView.setVisibility(activity.addresses.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
