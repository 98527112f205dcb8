/*
 * Holds the text views of one user food-order row for a recycler list.
 */
package app.food.async;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class UserFoodOrderViewHolder extends BaseViewHolder {
    /**
     * The constructor assigns none of these fields, so they stay null until code elsewhere sets
     * them.
     */
    public TextView titleText;
    public TextView statusText;
    public TextView amountText;
    public TextView dateText;
    public TextView shopNameText;
    public TextView idText;
    public TextView actionText;

    public UserFoodOrderViewHolder(View view) {
        super(view);
    }
}
