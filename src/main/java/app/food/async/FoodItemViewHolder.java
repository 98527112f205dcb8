/*
 * View holder for a dish row. Its public view fields are not set by the constructor and must be
 * assigned by the code that creates it.
 */
package app.food.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class FoodItemViewHolder extends BaseViewHolder {
    public ImageView imageView;
    public TextView titleView, subtitleView, priceView, originalPriceView,
            countView, quantityView, removeButton, addButton;

    public FoodItemViewHolder(View itemView) { super(itemView); }
}
