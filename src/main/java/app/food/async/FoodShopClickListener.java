/*
 * Handles clicks on a shop screen, with the constructor's int choosing the action: close the
 * screen, run a FoodShopTask with a FavoriteToggleCallback, show the cart, or check out. Checkout
 * reads the activity's cart, menu items and shop JSON, enforces the shop's minimum order, and
 * packs the chosen dishes into a JSON string extra for FoodCheckoutActivity.
 */
package app.food.async;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public final class FoodShopClickListener implements View.OnClickListener {
    /**
     * 0 finishes the activity, 1 runs the task, 2 shows the cart; any other value checks out.
     */
    public final int kind;
    public final FoodShopActivity shop;

    public FoodShopClickListener(FoodShopActivity foodShopActivity, int i) {
        this.kind = i;
        this.shop = foodShopActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        FoodShopActivity foodShopActivity = this.shop;
        switch (i) {
            case 0:
                foodShopActivity.finish();
                return;
            case 1:
                Api.run(new FoodShopTask(foodShopActivity, 1), new FavoriteToggleCallback(foodShopActivity));
                return;
            case 2:
                foodShopActivity.showCart();
                return;
            default:
                // Maps menu item id to quantity; its insertion order sets the order of the
                // checkout items.
                LinkedHashMap linkedHashMap = foodShopActivity.cart;
                String message;
                if (linkedHashMap.isEmpty()) {
                    message = "请先选择菜品";
                } else {
                    double total = foodShopActivity.cartTotal();
                    double minOrder = FoodHomeActivity.jsonDouble("minOrder", foodShopActivity.shop);
                    // The 0.0001 tolerance lets a total that misses only by floating-point
                    // rounding pass, e.g. 19.99999 against a minimum of 20; a real shortfall such
                    // as 15.5 against 20 falls through to the toast.
                    if (!(total + 1.0E-4d < minOrder)) {
                        JsonArray jsonArray = new JsonArray();
                        for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                            JsonObject jsonObject = null;
                            // Linear search of the menu for the cart key; a cart entry with no
                            // matching menu item is left out of the checkout list.
                            Iterator it = foodShopActivity.menuItems.iterator();
                            while (it.hasNext()) {
                                JsonObject candidate = (JsonObject) it.next();
                                if (FoodHomeActivity.jsonString("id", candidate).equals(entry.getKey())) {
                                    jsonObject = candidate;
                                    break;
                                }
                            }
                            if (jsonObject != null) {
                                JsonObject jsonObject2 = new JsonObject();
                                jsonObject2.addProperty("menuId", (String) entry.getKey());
                                jsonObject2.addProperty("qty", (Number) entry.getValue());
                                jsonObject2.addProperty("name", FoodHomeActivity.jsonString("name", jsonObject));
                                jsonObject2.addProperty("price", FoodHomeActivity.jsonDouble("price", jsonObject));
                                jsonArray.add(jsonObject2);
                            }
                        }
                        // Shop fields travel as separate extras, while the dishes travel as one
                        // serialized JSON array string.
                        Intent intent = new Intent(foodShopActivity, FoodCheckoutActivity.class);
                        intent.putExtra("shopId", foodShopActivity.shopId);
                        intent.putExtra("shopName", FoodHomeActivity.jsonString("name", foodShopActivity.shop));
                        intent.putExtra("items", jsonArray.toString());
                        intent.putExtra("minOrder", FoodHomeActivity.jsonDouble("minOrder", foodShopActivity.shop));
                        intent.putExtra("lat", FoodHomeActivity.jsonDouble("lat", foodShopActivity.shop));
                        intent.putExtra("lng", FoodHomeActivity.jsonDouble("lng", foodShopActivity.shop));
                        foodShopActivity.startActivity(intent);
                        return;
                    }
                    // Reached only when the total is below the minimum; with 15.5 against 20 the
                    // toast says 4.5 more is needed before delivery.
                    message = "还差 ¥" + FoodHomeActivity.formatMoney(minOrder - total) + " 起送";
                }
                ToastUtils.show(foodShopActivity, message);
                return;
        }
    }
}
