/*
 * Reloads the open ticket when a live push says a ticket got a reply or was closed. Connection
 * events are ignored. Only "notify" events whose data object carries a matching type call
 * activity.load().
 */
package app.ticket;

import com.zennerix.app.data.Live;
import com.zennerix.app.ui.ticket.TicketActivity;
import com.google.gson.JsonObject;

/** 详情：收到工单回复/关闭事件则刷新。 */
public final class TicketLiveListener implements Live.Listener {

    public final TicketActivity activity;

    public TicketLiveListener(TicketActivity activity) {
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
        if (!"notify".equals(type)) return;
        // Missing or non-object data, or a missing type field, gives an empty subtype, which
        // matches neither value.
        String sub = msg.has("data") && msg.get("data").isJsonObject()
                && msg.getAsJsonObject("data").has("type")
                ? msg.getAsJsonObject("data").get("type").getAsString() : "";
        if ("ticket_reply".equals(sub) || "ticket_closed".equals(sub)) {
            activity.load();
        }
    }
}
