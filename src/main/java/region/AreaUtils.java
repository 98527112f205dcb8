package region;

import com.google.gson.JsonObject;

/**
 * The city list the server serves (hot cities and the rest), loaded once at start-up.
 */
public final class AreaUtils {
    /** Null until the start-up load has brought a list with hot cities. */
    public static volatile JsonObject cityConfig;

    private AreaUtils() {
    }
}
