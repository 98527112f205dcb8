/*
 * Live-event listener that reloads the detail activity's order when an event concerns it. An event
 * counts only if the activity has an order id, is neither finishing nor destroyed, and the
 * payload's orderId string equals that id. The orderId parameter itself is not checked. Events of
 * type order and bid always reload. Notify events reload when their inner type starts with
 * release_ or cancel_ or is exactly escalated. Connect and disconnect events are ignored.
 */
package app.data.claim;

import com.zennerix.app.data.Live;
import com.zennerix.app.ui.detail.DetailActivity;
import com.google.gson.JsonObject;

/** 实时事件监听：本单相关事件刷新详情 */
public final class OrderEventListener implements Live.Listener {
    public final DetailActivity activity;

    public OrderEventListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(String type, String orderId, JsonObject obj) {
        String string;

        // The checks short-circuit in this order, so a payload without orderId never reaches
        // getAsString.
        if (activity.orderId != null
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && obj.has("orderId")
                && activity.orderId.equals(obj.get("orderId").getAsString())) {
            boolean shouldReload = false;
            if ("order".equals(type)) {
                shouldReload = true;
            } else if ("bid".equals(type)) {
                shouldReload = true;
            } else if ("notify".equals(type) && obj.has("type")) {
                string = obj.get("type").getAsString();
                if (string.startsWith("release_") || string.startsWith("cancel_") || "escalated".equals(string)) {
                    shouldReload = true;
                }
            }
            if (shouldReload) {
                activity.reloadOrder(activity.orderId);
            }
        }
    }

    @Override
    public final void onConnected() {}

    @Override
    public final void onDisconnected() {}
}
