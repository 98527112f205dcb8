/*
 * Routes a tap on a ticket list row: action 0 opens that ticket's detail by id, and any other
 * value opens the detail of the ticket's linked order. Both branches take the host from the owning
 * adapter and cast it to TicketsActivity, so the adapter must be hosted by that screen or the cast
 * throws.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.ticket.TicketActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;

import app.deposit.RankingAdapter;

/** 点工单行：action=0 进工单详情；其他值点“订单”行进订单详情 */
public final class TicketItemClickListener implements View.OnClickListener {

    /**
     * The adapter that built the row; only its host field is read.
     */
    public final RankingAdapter owner;

    public final Ticket ticket;

    /**
     * 0 selects ticket detail; every other value selects order detail.
     */
    public final int action;

    public TicketItemClickListener(RankingAdapter owner, Ticket ticket, int action) {
        this.action = action;
        this.owner = owner;
        this.ticket = ticket;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: { // 进工单详情
                TicketsActivity c = (TicketsActivity) owner.host;
                Intent intent = new Intent(c, TicketActivity.class);
                intent.putExtra("ticketId", ticket.id);
                c.startActivity(intent);
                break;
            }
            default: { // 点“订单”行进订单详情
                TicketsActivity c = (TicketsActivity) owner.host;
                Intent intent = new Intent(c, DetailActivity.class);
                intent.putExtra("orderId", ticket.orderId);
                c.startActivity(intent);
                break;
            }
        }
    }
}
