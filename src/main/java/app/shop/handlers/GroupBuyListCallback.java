/*
 * Replaces ShopGroupBuyActivity's category list with the JSON objects found in the response's
 * "list" array. A failure keeps the previous contents.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** Refills the activity's category list from the fetched {@code list}. */
public final class GroupBuyListCallback implements Api.Cb {

    public final ShopGroupBuyActivity activity;

    public GroupBuyListCallback(ShopGroupBuyActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object result) {
        JsonObject body = (JsonObject) result;
        ShopGroupBuyActivity shopGroupBuyActivity = activity;
        // Clearing happens before the check, so a body without an array, or with only non-object
        // entries, leaves the list empty rather than stale.
        shopGroupBuyActivity.categories.clear();
        if (body.has("list") && body.get("list").isJsonArray()) {
            for (JsonElement element : body.getAsJsonArray("list")) {
                // Non-object entries such as bare strings or nulls are skipped.
                if (element.isJsonObject()) {
                    shopGroupBuyActivity.categories.add(element.getAsJsonObject());
                }
            }
        }
    }

    @Override
    public final void fail(String message) {
        // A failure leaves the current list as it is.
    }
}
