package live;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Live;

/**
 * Starts the live event connection once per process, and reads fields of the events it brings.
 */
public final class LiveEventFilter {
    /** Set once the live connection has been started in this process. */
    public static boolean started;

    private LiveEventFilter() {
    }

    /** Starts the live connection unless it already runs. */
    public static void init() {
        if (!started) {
            started = true;
            Live.get().start();
        }
    }

    /** The value as text, or "" when missing, null or not a plain value. */
    public static String optString(String key, JsonObject json) {
        try {
            if (json != null && json.has(key) && !json.get(key).isJsonNull()) {
                return json.get(key).getAsString();
            }
        } catch (Exception ignored) {
            // not a plain value
        }
        return "";
    }

    public static int checkPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
