/*
 * Turns a press on an order row's action view into a callback call. Indexes 0 to 2 wait for the
 * press animation through AnimUtils.runAfterPress and then run an OrderActionRunnable; any other
 * index calls accept at once.
 */
package app.order;

import android.view.View;

import com.zennerix.app.model.Order;

import app.ui.AnimUtils;

public final class OrderActionClickListener implements View.OnClickListener {
    public final int index;
    public final OrderListAdapter loader;
    public final Order order;

    public OrderActionClickListener(OrderListAdapter adapter, Order order, int index) {
        this.index = index;
        this.loader = adapter;
        this.order = order;
    }

    @Override
    public final void onClick(View view) {
        // The index is reversed for the runnable: 0 passes 2, 1 passes 1, and 2 passes 0.
        switch (index) {
            case 0:
                AnimUtils.runAfterPress(view, new OrderActionRunnable(loader, order, 2));
                break;
            case 1:
                AnimUtils.runAfterPress(view, new OrderActionRunnable(loader, order, 1));
                break;
            case 2:
                AnimUtils.runAfterPress(view, new OrderActionRunnable(loader, order, 0));
                break;
            default:
                loader.callback.accept(order);
                break;
        }
    }
}
