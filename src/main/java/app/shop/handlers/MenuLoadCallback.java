/*
 * Applies a menu load result to ShopMenuActivity. Either outcome stops the shimmer animation,
 * hides the skeleton and clears loadingProducts. Success rebuilds the product list, the
 * category-name list and the category-object list from the JSON, derives names from products when
 * none were sent, keeps the selected category only if it still exists, and then renders the tabs
 * and the list. Failure keeps the previously loaded products and shows the empty state only when
 * there are none.
 */
package app.shop.handlers;

import android.animation.ValueAnimator;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class MenuLoadCallback implements Api.Cb {
    public final ShopMenuActivity activity;

    public MenuLoadCallback(ShopMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        // The cast runs before the finishing check, so data must be a JsonObject or null; any
        // other type throws.
        JsonObject d = (JsonObject) data;
        if (activity.isFinishing()) return;
        ValueAnimator shimmer = activity.shimmerAnimator;
        if (shimmer != null) {
            shimmer.cancel();
            activity.shimmerAnimator = null;
        }
        if (activity.skeleton != null) {
            activity.skeleton.setAlpha(1f);
            activity.skeleton.setVisibility(View.GONE);
        }
        // All three lists are cleared first so that a reload replaces the menu instead of
        // appending to it.
        activity.products.clear();
        activity.categories.clear();
        activity.menuCategories.clear();
        if (d != null && d.has("list") && d.get("list").isJsonArray()) {
            for (JsonElement el : d.getAsJsonArray("list")) {
                if (el.isJsonObject()) activity.products.add(el.getAsJsonObject());
            }
        }
        if (d != null && d.has("categories") && d.get("categories").isJsonArray()) {
            for (JsonElement el : d.getAsJsonArray("categories")) {
                if (!el.isJsonObject()) continue;
                JsonObject c = el.getAsJsonObject();
                String name = ShopMenuActivity.jsonString("name", c);
                // Categories with an empty name are dropped. A duplicate name keeps every object
                // in menuCategories but only one entry in categories.
                if (!name.isEmpty()) {
                    activity.menuCategories.add(c);
                    if (!activity.categories.contains(name)) activity.categories.add(name);
                }
            }
        }
        // Without explicit categories, derive them from the products
        if (activity.categories.isEmpty()) {
            for (JsonObject p : activity.products) {
                String category = ShopMenuActivity.jsonString("category", p);
                // Products with no category go under the default label. For example, categories
                // "", "A", "" yield the names [default, "A"].
                if (category.isEmpty()) category = "招牌";
                if (!activity.categories.contains(category)) activity.categories.add(category);
            }
        }
        // The all-items label is kept as it is; any other selection that is missing from the new
        // names is reset to it.
        if (!"全部".equals(activity.selectedCategory) && !activity.categories.contains(activity.selectedCategory)) {
            activity.selectedCategory = "全部";
        }
        activity.renderCategoryTabs();
        activity.renderMenuList();
        activity.loadingProducts = false;
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing()) return;
        ValueAnimator shimmer = activity.shimmerAnimator;
        if (shimmer != null) {
            shimmer.cancel();
            activity.shimmerAnimator = null;
        }
        if (activity.skeleton != null) {
            activity.skeleton.setAlpha(1f);
            activity.skeleton.setVisibility(View.GONE);
        }
        activity.loadingProducts = false;
        if (activity.products.isEmpty()) activity.showEmptyState(true);
        ToastUtils.showToast(activity, message);
    }
}
