package app.settings.actions;

import android.view.View;
import android.widget.TextView;

import b0.v0_2;

/**
 * Holds the five text views of one record row. The fields are assigned after construction.
 */
public final class RecordViewHolder extends v0_2 {
    public TextView titleView;
    public TextView amountView;
    public TextView noteView;
    public TextView statusView;
    public TextView dateView;
    public RecordViewHolder(View root) {
    	super(root);
    }
}
