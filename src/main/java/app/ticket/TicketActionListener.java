/*
 * Handles the three taps on the ticket detail screen, chosen by action: 0 closes the screen, 1
 * sends the typed reply, and any other value opens the linked order's detail.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.ticket.TicketActivity;

import app.ui.ApiTask;
import app.text.TextUtil;

/** 详情：返回 / 发送 / 关联订单跳转 */
public final class TicketActionListener implements View.OnClickListener {

    public final TicketActivity activity;

    public final int action;

    public TicketActionListener(TicketActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TicketActivity c = activity;
        switch (action) {
            case 0:
                c.finish();
                break;
            case 1:
                String text = TextUtil.textOf(c.input);
                // Empty text sends nothing. The input stays disabled until TicketReplyCallback
                // re-enables it on success or failure, which blocks a second send while the first
                // is in flight.
                if (!text.isEmpty()) {
                    c.input.setEnabled(false);
                    Api.run(new ApiTask(17, c, text), new TicketReplyCallback(c));
                }
                break;
            default:
                // Relies on c.ticket having been set by TicketLoadCallback, which attaches this
                // action only when orderId is non-empty.
                c.startActivity(new Intent(c, DetailActivity.class).putExtra("orderId", c.ticket.orderId));
                break;
        }
    }
}
