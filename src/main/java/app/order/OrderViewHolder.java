/*
 * Holds a row's views for the order list; the constructor only passes the row view to
 * BaseViewHolder, so every view field starts out null.
 */
package app.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class OrderViewHolder extends BaseViewHolder {
    public LinearLayout leftLayout, rightLayout;
    public TextView addressText, remarkText, extraText, distanceText, timeText, priceText, countText,
            statusText, titleText, actionText;

    public OrderViewHolder(View view) {
        super(view);
    }
}
