/*
 * A RecyclerView holder with title, subtitle and detail TextView fields; the constructor leaves
 * them unset for the binding code to fill.
 */
package app.data.request;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class ItemViewHolder extends BaseViewHolder {
    public TextView titleView;
    public TextView subtitleView;
    public TextView detailView;

    public ItemViewHolder(View it) { super(it); }
}
