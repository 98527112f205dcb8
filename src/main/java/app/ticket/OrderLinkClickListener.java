/*
 * Starts the order fetch when the order-link label in the create-ticket sheet is tapped. Each
 * click builds a fresh OrderListCallback over the same inputHolder array, so the picked order id
 * lands in the one-slot array that the sheet's submit listener also holds. Api.run then runs the
 * stored task with that callback.
 */
package app.ticket;

import app.shop.handlers.DataFetchTask;

import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.ticket.TicketsActivity;

import java.util.concurrent.Callable;

/** 点"关联订单"→拉取订单列表 */
public final class OrderLinkClickListener implements View.OnClickListener {

    public final TicketsActivity activity;

    public final Callable submitTask;

    public final String[] inputHolder;

    public final TextView sendButton;

    public OrderLinkClickListener(TicketsActivity activity, DataFetchTask submitTask, String[] inputHolder,
                           TextView sendButton) {
        this.activity = activity;
        this.submitTask = submitTask;
        this.inputHolder = inputHolder;
        this.sendButton = sendButton;
    }

    @Override
    public void onClick(View v) {
        TicketsActivity c = activity;
        // Passing false makes the picker's empty text and toast refer to orders the user
        // published.
        OrderListCallback callback = new OrderListCallback(c, false, inputHolder, sendButton);
        Api.run(submitTask, callback);
    }
}
