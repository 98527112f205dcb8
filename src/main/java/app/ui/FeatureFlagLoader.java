/*
 * Receives the backend answer for feature flags, turns it into FeatureFlags.overrides, then
 * releases every callback queued by runWhenReady. On success each recognised state string
 * overrides its default. On failure the overrides are left as they were and only readiness is
 * signalled.
 */
package app.ui;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class FeatureFlagLoader implements Api.Cb {
    @Override
    public void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        // Because this starts from a copy of the defaults, keys missing from the response, or with
        // unreadable states, keep their default state.
        LinkedHashMap<String, FeatureState> loaded = new LinkedHashMap<>(FeatureFlags.defaultStates);
        Map<String, String> loadedLabels = new LinkedHashMap<>(FeatureFlags.defaultLabels);
        if (obj != null && obj.has("features") && obj.get("features").isJsonObject()) {
            JsonObject features = obj.getAsJsonObject("features");
            for (String key : features.keySet()) {
                if (!features.get(key).isJsonObject()) continue;
                JsonObject item = features.getAsJsonObject(key);
                String stateVal = item.has("state") && !item.get("state").isJsonNull() ? item.get("state").getAsString() : null;
                FeatureState state = null;
                if (stateVal != null) {
                    // Matching is trimmed and case-insensitive, so " Test_Only " becomes
                    // TEST_ONLY; any other text leaves state null and the default stays.
                    switch (stateVal.trim().toLowerCase()) {
                        case "enabled":   state = FeatureState.ENABLED;   break;
                        case "test_only": state = FeatureState.TEST_ONLY; break;
                        case "hidden":    state = FeatureState.HIDDEN;    break;
                        case "removed":   state = FeatureState.REMOVED;   break;
                    }
                }
                if (state != null) loaded.put(key, state);
                String labelVal = item.has("label") && !item.get("label").isJsonNull() ? item.get("label").getAsString() : null;
                if (labelVal != null && !labelVal.trim().isEmpty()) loadedLabels.put(key, labelVal.trim());
            }
        }
        // The whole map is swapped in one write to the volatile field, before ready is set, so a
        // thread that sees ready also sees the new map.
        FeatureFlags.overrides = loaded;
        FeatureFlags.ready = true;
        for (Runnable cb : FeatureFlags.pendingCallbacks) {
            // Each callback is isolated, so one that throws does not stop the rest; ready is
            // already true, so a callback that calls runWhenReady runs at once instead of queueing
            // into a list about to be cleared.
            try { cb.run(); } catch (Exception ignored) {}
        }
        FeatureFlags.pendingCallbacks.clear();
    }

    @Override
    public void fail(String message) {
        FeatureFlags.ready = true;
        for (Runnable cb : FeatureFlags.pendingCallbacks) {
            try { cb.run(); } catch (Exception ignored) {}
        }
        FeatureFlags.pendingCallbacks.clear();
    }
}
