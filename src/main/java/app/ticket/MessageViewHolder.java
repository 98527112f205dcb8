/*
 * Holds the four views of one message row, filled once by MessageAdapter.onCreateViewHolder and
 * reused on every bind.
 */
package app.ticket;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import recycler.BaseViewHolder;

/** 详情：消息气泡 holder。 */
public final class MessageViewHolder extends BaseViewHolder {

    public LinearLayout bubble;

    public TextView adminLabel, messageText, timeText;

    public MessageViewHolder(View v) {
        super(v);
    }
}
