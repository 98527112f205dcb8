/*
 * Turns the product list reply into the activity's menuItems, then stops the loading state and
 * redraws products and summary. The activity's list is cleared before parsing, so each reply
 * replaces the products rather than appending, and a reply without a "list" array leaves the list
 * empty. On failure the list is left untouched and only loading and summary are refreshed.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

// Fills the product choices of the create-order screen; only items on shelf with id and name are kept.
public final class CreateOrderProductsCallback implements Api.Cb {
    /**
     * Screen that owns menuItems and the render methods called after parsing.
     */
    public final ShopCreateOrderActivity activity;

    public CreateOrderProductsCallback(final ShopCreateOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(final String s) {
        ShopCreateOrderActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        // Loading also stops on failure, so the loading state does not stay.
        activity.stopLoading();
        activity.updateSummary();
    }

    @Override
    public void ok(final Object o) {
        JsonObject result = (JsonObject) o;
        ShopCreateOrderActivity activity = this.activity;
        if (!activity.isFinishing()) {
            ArrayList<MenuItem> products = activity.menuItems;
            // Cleared before the null check, so a null or malformed reply still leaves an empty
            // list.
            products.clear();
            if (result != null && result.has("list") && result.get("list").isJsonArray()) {
                for (JsonElement element : result.getAsJsonArray("list")) {
                    if (!element.isJsonObject()) {
                        continue;
                    }
                    JsonObject item = element.getAsJsonObject();
                    String id = ShopCreateOrderActivity.getString("id", item);
                    String name = ShopCreateOrderActivity.getString("name", item);
                    // An item without "onShelf" counts as on shelf; the price defaults to 0.0 when
                    // absent.
                    if (!id.isEmpty() && !name.isEmpty()
                            && (!item.has("onShelf") || item.get("onShelf").getAsBoolean())) {
                        products.add(new MenuItem(id, name, ShopCreateOrderActivity.getDouble(item, "price", 0.0)));
                    }
                }
            }
            // Loading stops first, products are rendered from the rebuilt list, then the summary
            // is updated.
            activity.stopLoading();
            activity.renderProducts();
            activity.updateSummary();
        }
    }
}
