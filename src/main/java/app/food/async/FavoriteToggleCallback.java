/*
 * Handles the result of toggling a shop favorite. On success it takes the server's "favorited"
 * state, refreshes the favorite view and shows a toast for the new state. On failure it shows the
 * message; both paths stop if the screen is closing.
 */
package app.food.async;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.google.gson.JsonObject;
import app.util.ToastUtils;

public final class FavoriteToggleCallback implements Api.Cb {
    @NonNull public final FoodShopActivity activity;

    public FavoriteToggleCallback(@NonNull FoodShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String msg) {
        Activity a = activity;
        if (a.isFinishing()) return;
        ToastUtils.showToast(a, msg);
    }

    @Override
    public final void ok(Object r) {
        JsonObject res = (JsonObject) r;
        final FoodShopActivity a = activity;
        if (a.isFinishing()) return;
        // A missing or null "favorited" counts as false, so the state follows the server rather
        // than being flipped locally.
        a.favorited = res.has("favorited") && !res.get("favorited").isJsonNull() && res.get("favorited").getAsBoolean();
        FoodShopActivity.updateFavoriteView(a);
        ToastUtils.showToast(a, a.favorited ? "已收藏" : "已取消收藏");
    }
}
