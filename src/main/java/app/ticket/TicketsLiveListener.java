/*
 * Reloads the ticket list on any live "notify" event whose data type starts with "ticket", such as
 * ticket_reply or ticket_closed. Other events and connection changes are ignored.
 */
package app.ticket;

import com.zennerix.app.data.Live;
import com.zennerix.app.ui.ticket.TicketsActivity;
import com.google.gson.JsonObject;

/** 列表：收到工单推送事件就刷新 */
public final class TicketsLiveListener implements Live.Listener {

    public final TicketsActivity activity;

    public TicketsLiveListener(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEvent(String type, String sender, JsonObject msg) {
        if ("notify".equals(type)) {
            // Absent data or type gives an empty string, which does not start with "ticket", so
            // nothing reloads.
            String sub = msg.has("data") && msg.get("data").isJsonObject()
                    && msg.getAsJsonObject("data").has("type")
                    ? msg.getAsJsonObject("data").get("type").getAsString() : "";
            if (!sub.startsWith("ticket")) {
                return;
            } else {
                activity.load();
                return;
            }
        }
    }
}
