/*
 * Click handler for a dish's add button. Unless the handler is disabled, it raises the dish's cart
 * count by one up to a cap of 99, stores it under the dish's "id" field, and refreshes the cart
 * bar and the dish row.
 */
package app.food.async;

import android.view.View;

import androidx.annotation.NonNull;

import recycler.ActionHolder;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.google.gson.JsonObject;
import app.util.ToastUtils;

public final class QuantityIncrementListener implements View.OnClickListener {
    @NonNull public final ActionHolder holder;
    public final boolean disabled;
    @NonNull public final String dishId;
    @NonNull public final JsonObject dish;
    public final int position;

    public QuantityIncrementListener(@NonNull ActionHolder holder, boolean disabled, @NonNull String dishId,
                                     @NonNull JsonObject dish, int position) {
        this.holder = holder;
        this.disabled = disabled;
        this.dishId = dishId;
        this.dish = dish;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (disabled) return;
        final FoodShopActivity a = (FoodShopActivity) holder.activity;
        // Read by dishId, while the write below uses the dish's "id" field.
        int c = a.getCartCount(dishId);
        // Example: at 99 only a toast is shown and nothing changes; 98 becomes 99.
        if (c >= 99) { ToastUtils.showToast(a, "单个菜品最多 99 份"); return; }
        c++;
        String id = FoodHomeActivity.jsonString("id", dish);
        if (c <= 0) a.cart.remove(id);
        else a.cart.put(id, c);
        a.updateCartBar();
        // Refreshes adapter row position + 1, the same offset the decrement path uses.
        holder.notifyItemChanged(position + 1);
    }
}
