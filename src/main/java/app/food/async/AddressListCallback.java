/*
 * Picks one saved address from an address-list response and fills the checkout form with it, then
 * asks for a new price quote. The first object in "list" is the fallback, but any entry whose
 * "isDefault" is true replaces it and ends the search. Failures are ignored, and addressLoaded
 * makes the fill happen at most once per activity.
 */
package app.food.async;

import androidx.annotation.NonNull;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public final class AddressListCallback implements Api.Cb {
    @NonNull public final FoodCheckoutActivity activity;

    public AddressListCallback(@NonNull FoodCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override public final void fail(String msg) { }

    @Override
    public final void ok(Object r) {
        JsonObject res = (JsonObject) r;
        final FoodCheckoutActivity a = activity;
        // Returns early when the screen is closing, an address was already applied, or "list" is
        // missing or not an array.
        if (a.isFinishing() || a.addressLoaded || !res.has("list") || !res.get("list").isJsonArray()) return;
        JsonObject chosen = null;
        for (JsonElement el : res.getAsJsonArray("list")) {
            if (!el.isJsonObject()) continue;
            JsonObject o = el.getAsJsonObject();
            if (chosen == null) chosen = o;
            // Example: list [A, B(isDefault true), C] sets chosen to A, then to B, and stops; with
            // no default entry A is kept.
            if (o.has("isDefault") && !o.get("isDefault").isJsonNull()
                    && o.get("isDefault").getAsBoolean()) { chosen = o; break; }
        }
        if (chosen == null) return;
        // Set before filling the fields, so later responses leave the user's edits alone.
        a.addressLoaded = true;
        a.nameInput.setText(FoodHomeActivity.jsonString("name", chosen));
        a.phoneInput.setText(FoodHomeActivity.jsonString("phone", chosen));
        a.addressInput.setText(FoodHomeActivity.jsonString("detail", chosen));
        a.lat = FoodHomeActivity.jsonDouble("lat", chosen);
        a.lng = FoodHomeActivity.jsonDouble("lng", chosen);
        // Runs only after the text fields and coordinates are all set.
        a.requestQuote();
    }
}
