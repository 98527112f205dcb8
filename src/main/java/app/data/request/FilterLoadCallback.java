/*
 * Copies filter values from a response into the settings activity fields and then redraws the
 * filter display.
 */
package app.data.request;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.google.gson.JsonObject;

/** 读取云端过滤条件并刷新设置页；失败时保持当前值。 */
public final class FilterLoadCallback implements Api.Cb {
    public final GrabSettingsActivity activity;
    public FilterLoadCallback(GrabSettingsActivity activity) { this.activity = activity; }
    @Override public final void ok(Object json) {
        JsonObject it = (JsonObject) json;
        // Takes either an object wrapped as {"filters": {...}} or one with the filter fields at
        // the top level.
        JsonObject f = it.has("filters") ? it.getAsJsonObject("filters") : it;
        // A missing number key gives 0.0 and a missing appointOnly gives false. So every field is
        // overwritten, not only the ones the response contains.
        double mr = 0.0d; if (f.has("minReward")) { mr = f.get("minReward").getAsDouble(); }
        this.activity.minReward = mr;
        this.activity.maxReward = f.has("maxReward") ? f.get("maxReward").getAsDouble() : 0.0d;
        this.activity.maxDist = f.has("maxDist") ? f.get("maxDist").getAsDouble() : 0.0d;
        this.activity.appointOnly = f.has("appointOnly") && f.get("appointOnly").getAsBoolean();
        this.activity.renderFilters();
    }
    /**
     * On failure the current values stay as they are and nothing is shown.
     */
    @Override public final void fail(String msg) {
    }
}
