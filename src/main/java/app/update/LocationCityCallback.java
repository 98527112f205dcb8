/*
 * Api callback that stores a non-empty city name from a location response in Prefs; failures do
 * nothing.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

public final class LocationCityCallback implements Api.Cb {

    @Override
    public void ok(Object o) {
        JsonObject d = (JsonObject) o;
        // A missing or JSON-null city leaves Prefs untouched.
        if (d.has("city") && !d.get("city").isJsonNull()) {
            String name = d.getAsJsonObject("city").get("name").getAsString();
            if (name != null && !name.isEmpty()) {
                // 记录 GPS 城市；用户手动切过城时不覆盖当前城市
                com.zennerix.app.data.Prefs.get().setGpsCity(name);
                if (!com.zennerix.app.data.Prefs.get().isManualCity()) {
                    com.zennerix.app.data.Prefs.get().setCity(name);
                }
            }
        }
    }

    @Override
    public void fail(String msg) {
    }
}
