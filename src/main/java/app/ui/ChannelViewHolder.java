/*
 * Holds the container, icon, subtitle, title and badge views of one list row; this constructor
 * leaves them unset, so the binding code must assign them.
 */
package app.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class ChannelViewHolder extends BaseViewHolder {
    public FrameLayout container;
    public ImageView icon;
    public TextView subtitle;
    public TextView title;
    public TextView badge;

    public ChannelViewHolder(View v) {
        super(v);
    }
}
