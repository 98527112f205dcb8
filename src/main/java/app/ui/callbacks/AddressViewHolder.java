/*
 * Holds the four text views of one address list row. They are looked up once by id when the holder
 * is created, so binding code can set them without repeating findViewById.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;

import recycler.BaseViewHolder;

public final class AddressViewHolder extends BaseViewHolder {
    public final TextView actionView;
    public final TextView badgeView;
    public final TextView detailView;
    public final TextView titleView;

    public AddressViewHolder(final View view) {
        super(view);
        this.titleView = view.findViewById(R.id.address_title);
        this.detailView = view.findViewById(R.id.address_detail);
        this.badgeView = view.findViewById(R.id.address_badge);
        this.actionView = view.findViewById(R.id.address_action);
    }
}
