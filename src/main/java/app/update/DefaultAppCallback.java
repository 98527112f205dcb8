/*
 * Records the navigation app choice returned by the server, ignoring failures.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

public final class DefaultAppCallback implements Api.Cb {
    @Override
    public final void fail(String errorMsg) {
    }

    @Override
    public final void ok(Object okObj) {
        JsonObject obj = (JsonObject) okObj;
        try {
            if (obj != null && obj.has("defaultApp") && !obj.get("defaultApp").isJsonNull()) {
                String value = obj.get("defaultApp").getAsString();
                // Only the three recognised values are accepted. A missing, null, non-string or
                // other value leaves Api.navDefaultApp unchanged, and any parse exception is
                // swallowed.
                if ("amap".equals(value) || "baidu".equals(value) || "system".equals(value)) {
                    Api.navDefaultApp = value;
                }
            }
        } catch (Exception ignored) {
        }
    }
}
