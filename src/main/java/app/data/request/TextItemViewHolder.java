/*
 * A RecyclerView holder with one TextView field, which the constructor leaves unset for the
 * binding code to fill.
 */
package app.data.request;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class TextItemViewHolder extends BaseViewHolder {
    public TextView textView;

    public TextItemViewHolder(View it) { super(it); }
}
