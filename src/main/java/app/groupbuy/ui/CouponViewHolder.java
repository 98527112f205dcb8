/*
 * Holds the text views of one coupon row. The constructor leaves every field null, so each field
 * must be assigned before it is read.
 */
package app.groupbuy.ui;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class CouponViewHolder extends BaseViewHolder {
	public TextView titleView;
	public TextView priceView;
	public TextView merchantView;
	public TextView validityView;
	public TextView descriptionView;
	public TextView soldView;
	public TextView primaryActionView;
    public TextView secondaryActionView;

	public CouponViewHolder(View itemView) {
		super(itemView);
	}
}
