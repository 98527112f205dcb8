/*
 * Row holder for the group-buy order list. The constructor only hands the item view to
 * BaseViewHolder and does not set the public fields, and iconView is a TextView.
 */
package app.groupbuy.ui;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class GroupBuyOrderViewHolder extends BaseViewHolder {
    public TextView actionText;
    public TextView amountText;
    public TextView hintText;
    public TextView nameText;
    public TextView priceText;
    public TextView quantityText;
    public TextView statusText;
    public TextView timeText;
    public TextView iconView;

    public GroupBuyOrderViewHolder(View itemView) {
        super(itemView);
    }
}
