/*
 * Row holder that looks up the name, type and distance text views once per inflated view, so bind
 * code can set them without repeating findViewById.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;

import recycler.BaseViewHolder;

public final class ItemViewHolder extends BaseViewHolder {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView distanceView;
    public ItemViewHolder(View view) {
        super(view);
        titleView = view.findViewById(R.id.name);
        subtitleView = view.findViewById(R.id.type);
        distanceView = view.findViewById(R.id.dist);
    }
}
