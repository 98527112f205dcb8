package app.food.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b0.v0_2;

/**
 * Holds the views of one order row. The fields start null and are assigned outside the
 * constructor.
 */
public final class FoodOrderViewHolder extends v0_2 {
    public View rootView;

    public ImageView shopImage, statusIcon;

    public TextView shopName, dateText, totalText, countText, priceText, addressText;

    public LinearLayout actionsLayout;

    public FoodOrderViewHolder(View view) {
        super(view);
    }
}
