/*
 * Reads the shop's status for checkout. It sets shopOpen and stores businessHours when given as an
 * array. When the shop is closed and there is no reservation, it changes the schedule text to
 * prompt booking. Failures are ignored.
 */
package app.food.async;

import androidx.annotation.NonNull;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.google.gson.JsonObject;

public final class ShopInfoCallback implements Api.Cb {
    @NonNull public final FoodCheckoutActivity activity;

    public ShopInfoCallback(@NonNull FoodCheckoutActivity activity) {
        this.activity = activity;
    }

    @Override public final void fail(String msg) { }
    @Override public final void ok(Object r) {
        JsonObject res = (JsonObject) r;
        final FoodCheckoutActivity a = activity;
        if (a.isFinishing()) return;
        if (res.has("shop") && res.get("shop").isJsonObject()) {
            JsonObject shop = res.getAsJsonObject("shop");
            // A missing or null "isOpen" counts as open; only an explicit false closes the shop.
            a.shopOpen = !shop.has("isOpen") || shop.get("isOpen").isJsonNull() || shop.get("isOpen").getAsBoolean();
            if (shop.has("businessHours") && shop.get("businessHours").isJsonArray()) {
                a.businessHours = shop.getAsJsonArray("businessHours");
            }
            // Example: isOpen false with reserveId 0 shows the booking prompt; with reserveId 5
            // the schedule text is kept.
            if (!a.shopOpen && a.reserveId <= 0) {
                a.scheduleView.setText("商家休息中 · 点击预约");
            }
        }
    }
}
