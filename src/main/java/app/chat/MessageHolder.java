/*
 * Holds the views of one mode-0 message row. MessageAdapter fills the four fields after
 * construction, and they stay null until it does.
 */
package app.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class MessageHolder extends BaseViewHolder {
    public LinearLayout container;
    public TextView textView;
    public ImageView imageView;
    public TextView timeText;

    public MessageHolder(View view) {
        super(view);
    }
}
