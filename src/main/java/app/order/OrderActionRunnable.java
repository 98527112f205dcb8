/*
 * Runs one order action on the adapter's callback once the press animation has finished.
 */
package app.order;

import com.zennerix.app.model.Order;

public final class OrderActionRunnable implements Runnable {
    public final int index;
    public final OrderListAdapter loader;
    public final Order order;

    public OrderActionRunnable(OrderListAdapter adapter, Order order, int index) {
        this.index = index;
        this.loader = adapter;
        this.order = order;
    }

    @Override
    public final void run() {
        // Index 1 calls complete; 0 and every other value call reject, so the 2 passed for click
        // index 0 also ends in reject.
        switch (index) {
            case 0:
                loader.callback.reject(order);
                break;
            case 1:
                loader.callback.complete(order);
                break;
            default:
                loader.callback.reject(order);
                break;
        }
    }
}
