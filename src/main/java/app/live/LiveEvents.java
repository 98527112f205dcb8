package app.live;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Tells which live events concern the merchant's food orders.
 */
public final class LiveEvents {
    private LiveEvents() {
    }

    /** A food-order event, or a notify event whose data.type names a food order. */
    public static boolean isRelevant(String event, JsonObject data) {
        if (event == null || data == null) return false;
        if (event.startsWith("food")) return true;
        if (!"notify".equals(event) && !"order".equals(event)) return false;
        String type = "";
        JsonElement inner = data.get("data");
        if (inner != null && inner.isJsonObject()) {
            JsonElement t = inner.getAsJsonObject().get("type");
            if (t != null && t.isJsonPrimitive()) type = t.getAsString();
        }
        if (type.isEmpty()) {
            JsonElement t = data.get("type");
            if (t != null && t.isJsonPrimitive()) type = t.getAsString();
        }
        return type.startsWith("food");
    }
}
