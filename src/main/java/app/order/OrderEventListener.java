/*
 * Reloads the order list when the live connection reports an order-related event.
 * OrderListFragment registers it in onResume and removes it in onPause and onDestroy; connect and
 * disconnect events are ignored.
 */
package app.order;

import com.zennerix.app.data.Live;
import com.google.gson.JsonObject;

public final class OrderEventListener implements Live.Listener {
    public final OrderListFragment fragment;

    public OrderEventListener(OrderListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onEvent(String event, String extra, JsonObject data) {
        OrderListFragment fragment = this.fragment;
        // Events that arrive while the fragment is not added are dropped.
        if (!fragment.isAdded()) {
            return;
        }
        if ("order".equals(event) || "notify".equals(event) || "bid".equals(event)) {
            fragment.loader.reload();
        }
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }
}
