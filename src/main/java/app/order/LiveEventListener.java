/*
 * Reloads the owning fragment's paged order list whenever a live event named order, notify or bid
 * arrives; other event names and connection changes are ignored.
 */
package app.order;

import com.zennerix.app.data.Live;
import com.google.gson.JsonObject;

public final class LiveEventListener implements Live.Listener {
    public final WorkerOrderListFragment owner;
    public LiveEventListener(WorkerOrderListFragment outer) {
        this.owner = outer;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEvent(String message, String payload, JsonObject other) {
        // Checked first so an event that arrives after the fragment stops being active starts no
        // reload.
        if (!owner.isActive()) return;
        if ("order".equals(message) || "notify".equals(message) || "bid".equals(message)) {
            owner.pagingHelper.reload();
        }
    }
}
