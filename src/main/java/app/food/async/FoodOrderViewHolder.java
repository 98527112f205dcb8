/*
 * Holds the views of one order row. The constructor assigns none of the fields, so the code that
 * creates the holder must look them up and set them before binding.
 */
package app.food.async;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class FoodOrderViewHolder extends RecyclerView.ViewHolder {
    public View rootView;

    public ImageView shopImage, statusIcon;

    public TextView shopName, dateText, totalText, countText, priceText, addressText;

    public LinearLayout actionsLayout;

    public FoodOrderViewHolder(View view) {
        super(view);
    }
}
