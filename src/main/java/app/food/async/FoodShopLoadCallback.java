/*
 * Applies a shop-page load result to the shop screen. Both paths first stop the loading animation
 * and pull-to-refresh. Success stores the shop object and favorite state, flattens the category
 * groups into the dishes list, refills the signature dishes, and then refreshes the adapter, the
 * empty state and the cart bar. Failure keeps already loaded dishes on screen and shows the error
 * page only when none exist. animateOnLoad is cleared on both paths, so the entry animation plays
 * at most once for each request that set it.
 */
package app.food.async;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.ui.AnimUtils;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.util.ToastUtils;

public final class FoodShopLoadCallback implements Api.Cb {
    @NonNull public final FoodShopActivity activity;

    public FoodShopLoadCallback(@NonNull FoodShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String msg) {
        final FoodShopActivity a = activity;
        if (a.isFinishing()) return;
        // Restores full alpha before hiding, so the next load starts from an opaque loading view.
        if (a.loadingAnimator != null) { a.loadingAnimator.cancel(); a.loadingAnimator = null; }
        if (a.loadingView != null) { a.loadingView.setAlpha(1f); a.loadingView.setVisibility(View.GONE); }
        a.refreshLayout.setRefreshing(false);
        a.animateOnLoad = false;
        // With no dishes loaded, shows the empty view with the shop icon, the failure text and a
        // retry button; otherwise the existing list stays visible.
        if (a.dishes.isEmpty()) {
            a.refreshLayout.setVisibility(View.GONE);
            a.emptyView.setVisibility(View.VISIBLE);
            a.emptyIcon.setImageResource(R.drawable.ic_shop);
            TextView t = a.findViewById(R.id.tvEmptyMsg); t.setText("门店加载失败");
            a.retryView.setVisibility(View.VISIBLE);
        } else {
            a.refreshLayout.setVisibility(View.VISIBLE);
        }
        ToastUtils.showToast(a, msg);
    }

    @Override
    public final void ok(Object r) {
        JsonObject res = (JsonObject) r;
        final FoodShopActivity a = activity;
        if (a.isFinishing()) return;
        if (a.loadingAnimator != null) { a.loadingAnimator.cancel(); a.loadingAnimator = null; }
        if (a.loadingView != null) { a.loadingView.setAlpha(1f); a.loadingView.setVisibility(View.GONE); }
        a.refreshLayout.setRefreshing(false);
        // A missing or non-object "shop" becomes an empty object, so the has() calls below never
        // meet null.
        a.shop = res.has("shop") && res.get("shop").isJsonObject() ? res.getAsJsonObject("shop") : new JsonObject();
        a.favorited = a.shop.has("favorited") && !a.shop.get("favorited").isJsonNull() && a.shop.get("favorited").getAsBoolean();
        FoodShopActivity.updateFavoriteView(a);
        // Cleared before refilling, so a reload replaces the list rather than appending to it.
        a.dishes.clear();
        if (res.has("groups") && res.get("groups").isJsonArray()) {
            for (JsonElement el : res.getAsJsonArray("groups")) {
                if (!el.isJsonObject()) continue;
                JsonObject grp = el.getAsJsonObject();
                String name = FoodHomeActivity.jsonString("name", grp);
                if (grp.has("items") && grp.get("items").isJsonArray()) {
                    for (JsonElement item : grp.getAsJsonArray("items")) {
                        if (!item.isJsonObject()) continue;
                        JsonObject d = item.getAsJsonObject();
                        // Tags each dish with its group's name, changing the response object in
                        // place. Example: group {name:"Noodles", items:[d1, d2]} adds d1 and d2 to
                        // dishes, each with _category "Noodles".
                        d.addProperty("_category", name);
                        a.dishes.add(d);
                    }
                }
            }
        }
        a.signatureDishes.clear();
        if (res.has("signature") && res.get("signature").isJsonArray()) {
            for (JsonElement el : res.getAsJsonArray("signature"))
                if (el.isJsonObject()) a.signatureDishes.add(el.getAsJsonObject());
        }
        // Notified only after both lists are rebuilt.
        a.adapter.notifyDataSetChanged();
        boolean hasItems = !a.dishes.isEmpty();
        a.emptyView.setVisibility(hasItems ? View.GONE : View.VISIBLE);
        a.refreshLayout.setVisibility(hasItems ? View.VISIBLE : View.GONE);
        // Reset to the cart icon because the failure path may have left the shop icon.
        a.emptyIcon.setImageResource(R.drawable.ic_cart);
        if (hasItems && a.animateOnLoad) AnimUtils.startLayoutAnimation(a.recyclerView);
        a.updateCartBar();
        a.animateOnLoad = false;
    }
}
