/*
 * One click listener class shared by three screens, where kind decides how target, data, extra and
 * index are cast. Kind 0, which the holder constructor always uses, lowers a dish's cart count on
 * the shop list. Kind 1 picks a grab sort option. Any other kind marks one chip in a group-buy
 * chip group. A flag that doesn't match its arguments throws ClassCastException on click.
 */
package app.food.async;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import recycler.ActionHolder;
import app.data.request.GrabSettingsResultCallback;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonObject;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public final class MultiClickListener implements View.OnClickListener {
    public final int kind;
    @NonNull public final Object target;
    @NonNull public final Object data;
    @NonNull public final Object extra;
    public final int index;

    /**
     * For kind 1, arg1 must be a GrabSettingsResultCallback and arg3 the option list. For other
     * kinds, listener must be a ShopGroupBuyActivity, arg1 an int[] and arg3 the chip TextViews.
     */
    public MultiClickListener(@NonNull AppCompatActivity listener, @NonNull Object arg1, int arg2, @NonNull ArrayList arg3, int flag) {
        kind = flag;
        target = listener;
        data = arg1;
        index = arg2;
        extra = arg3;
    }

    public MultiClickListener(@NonNull ActionHolder holder, @NonNull String dishId, @NonNull JsonObject dish, int position) {
        kind = 0;
        target = holder;
        data = dishId;
        extra = dish;
        index = position;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                // decrement the dish count in the cart
                final ActionHolder holder = (ActionHolder) target;
                final String dishId = (String) data;
                final JsonObject dish = (JsonObject) extra;
                final int position = index;
                final FoodShopActivity a = (FoodShopActivity) holder.activity;
                // The count is looked up by dishId, while the cart is written under the dish's
                // "id" field.
                int c = a.getCartCount(dishId);
                // A count of zero does nothing. Example: 3 becomes 2 and is stored; 1 becomes 0
                // and the entry is removed.
                if (c > 0) {
                    c--;
                    String id = FoodHomeActivity.jsonString("id", dish);
                    if (c <= 0) a.cart.remove(id);
                    else a.cart.put(id, c);
                    a.updateCartBar();
                    // Refreshes adapter row position + 1, one past the dish index.
                    holder.notifyItemChanged(position + 1);
                }
                break;
            }
            case 1: {
                // pick a grab sort option
                final GrabSettingsResultCallback st = (GrabSettingsResultCallback) data;
                final List l = (List) extra;
                final int i = index;
                final GrabSettingsActivity activity2 = st.activity;
                // The same index picks the sort value and highlights the matching item both in the
                // activity's sortItems and in the passed list, and the choice is saved through
                // settings.
                activity2.grabSort = GrabSettingsActivity.sortValues[i];
                activity2.settings.setGrabSort(activity2.grabSort);
                GrabSettingsActivity.selectItem(activity2.sortItems, i);
                GrabSettingsActivity.selectItem(l, i);
                break;
            }
            default: {
                // select one chip of a group
                final ShopGroupBuyActivity activity = (ShopGroupBuyActivity) target;
                final int[] idx = (int[]) data;
                final List<TextView> chips = (List<TextView>) extra;
                final int position = index;
                // Written through the shared array so the caller sees the choice. Every chip is
                // then updated, and only the one at position is selected.
                idx[0] = position;
                for (int i = 0; i < chips.size(); i++) activity.setChipSelected(chips.get(i), i == position);
                break;
            }
        }
    }
}
