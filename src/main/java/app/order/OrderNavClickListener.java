/*
 * Opens an order screen on click: an action type of 0 starts the worker map activity, and any
 * other value starts the detail activity, each with the order's id as the "orderId" extra.
 */
package app.order;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;

public final class OrderNavClickListener implements View.OnClickListener {
    public final int actionType;
    public final Order order;

    public OrderNavClickListener(Order order, int actionType) {
        this.actionType = actionType;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        int actionType = this.actionType;
        Order order = this.order;
        switch (actionType) {
            // Both branches launch from the clicked view's context, so the listener holds no
            // fragment or activity reference.
            case 0:
                Intent intent = new Intent(view.getContext(), WorkerMapActivity.class);
                intent.putExtra("orderId", order.id);
                view.getContext().startActivity(intent);
                return;
            default:
                Intent intent2 = new Intent(view.getContext(), DetailActivity.class);
                intent2.putExtra("orderId", order.id);
                view.getContext().startActivity(intent2);
        }
    }
}
