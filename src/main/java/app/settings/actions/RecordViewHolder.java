/*
 * Holds one record row for a RecyclerView. The constructor only stores the root view, so the five
 * text slots stay null until the code that creates the holder assigns them.
 */
package app.settings.actions;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RecordViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView amountView;
    public TextView noteView;
    public TextView statusView;
    public TextView dateView;
    public RecordViewHolder(View root) {
    	super(root);
    }
}
