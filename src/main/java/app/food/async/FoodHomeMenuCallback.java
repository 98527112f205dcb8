/*
 * Builds the food home menu from a server menu object by mapping each enabled item's route to a
 * menu key, then adds the defaults and redraws. A failed request changes nothing, so the current
 * menu stays.
 */
package app.food.async;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public final class FoodHomeMenuCallback implements Api.Cb {
    public final FoodHomeActivity activity;

    public FoodHomeMenuCallback(FoodHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String str) {
    }

    @Override
    public void ok(Object result) {
        JsonObject object = (JsonObject) result;
        FoodHomeActivity activity = this.activity;
        // A response without a menu object also leaves the current menu as it is.
        if (!activity.isFinishing() && object.has("menu") && object.get("menu").isJsonObject()) {
            JsonObject asJsonObject = object.getAsJsonObject("menu");
            ArrayList<MenuItem> arrayList = new ArrayList<>();
            if (asJsonObject.has("items") && asJsonObject.get("items").isJsonArray()) {
                for (JsonElement el : asJsonObject.getAsJsonArray("items")) {
                    if (!el.isJsonObject()) {
                        continue;
                    }
                    JsonObject j = el.getAsJsonObject();
                    // An item with no enabled field counts as enabled.
                    boolean enabled = !j.has("enabled") || j.get("enabled").getAsBoolean();
                    String route = FoodHomeActivity.optString("route", j);
                    String k;
                    // Routes are matched exactly. food.shops and food.all both mean shops, and
                    // food.favorites and food.favorite both mean favorites. Any other route gives
                    // an empty key, which is dropped below.
                    if ("food.recommend".equals(route)) {
                        k = "recommend";
                    } else if ("food.categories".equals(route)) {
                        k = "category";
                    } else if ("food.shops".equals(route) || "food.all".equals(route)) {
                        k = "shops";
                    } else {
                        k = !("food.favorites".equals(route) || "food.favorite".equals(route)) ? "" : "favorites";
                    }
                    String label = FoodHomeActivity.optString("label", j);
                    // An item needs both a key and a label, and only the first item per key
                    // survives, so food.all after food.shops is ignored.
                    if (enabled && !k.isEmpty() && !label.isEmpty() && !FoodHomeActivity.containsKey(k, arrayList)) {
                        arrayList.add(new MenuItem(k, label));
                    }
                }
            }
            // Defaults missing from the server list are appended at the end.
            for (MenuItem item : FoodHomeActivity.defaultMenu()) {
                if (!FoodHomeActivity.containsKey(item.key, arrayList)) {
                    arrayList.add(item);
                }
            }
            activity.menuItems = arrayList;
            activity.showMenu();
        }
    }
}
