/*
 * Caches the text views of one ticket list row so binding avoids repeated view lookups.
 */
package app.ticket;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/** 工单行 holder。 */
public final class TicketItemViewHolder extends BaseViewHolder {

    public TextView typeText, statusText, titleText, unreadBadge, lastText, orderText, timeText;

    public TicketItemViewHolder(View v) {
        super(v);
    }
}
