/*
 * Holds the title and subtitle views of one shop list row and attaches press feedback to the whole
 * row, with factor 0.99 and a decelerate interpolator.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;

import app.ui.AnimUtils;

public final class ShopItemViewHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;

    public ShopItemViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.shop_dash_title);
        subtitleView = view.findViewById(R.id.shop_dash_sub);
        AnimUtils.attachPressFeedback(view, 0.99f, AnimUtils.decelerateInterpolator);
    }
}
