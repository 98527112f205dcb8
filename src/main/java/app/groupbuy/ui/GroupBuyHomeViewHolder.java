/*
 * Row holder for the group-buy home goods list. The constructor only passes the item view to
 * BaseViewHolder and does not set the public view fields.
 */
package app.groupbuy.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class GroupBuyHomeViewHolder extends BaseViewHolder {
    public TextView actionText;
    public TextView countText;
    public ImageView iconView;
    public TextView priceText;
    public TextView statusText;
    public TextView titleText;

    public GroupBuyHomeViewHolder(View itemView) {
        super(itemView);
    }
}
