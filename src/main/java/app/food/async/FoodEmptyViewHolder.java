/*
 * View holder for an empty-state row; it adds nothing to BaseViewHolder.
 */
package app.food.async;

import android.view.View;

import recycler.BaseViewHolder;

public final class FoodEmptyViewHolder extends BaseViewHolder {
    public FoodEmptyViewHolder(View itemView) { super(itemView); }
}
