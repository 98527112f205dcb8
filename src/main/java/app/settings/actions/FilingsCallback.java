/*
 * Copies filing record strings from the filings object of a response into fields of the settings
 * activity, without touching any view. When filings is missing or is not an object, the fields
 * keep their previous values. Failure is ignored.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

/**
 * 拉取备案信息后回调。
 */
public final class FilingsCallback implements Api.Cb {

    public final SettingsActivity activity;

    public FilingsCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(final Object obj) {
        JsonObject os = (JsonObject) obj;
        JsonObject fs = (os.has("filings") && os.get("filings").isJsonObject()) ? os.getAsJsonObject("filings") : null;
        // Within a present filings object, each missing key sets its field to an empty string
        // rather than leaving the old value.
        if (fs != null) {
            activity.icpRecord = fs.has("icp") ? fs.get("icp").getAsString() : "";
            activity.publicRecord = fs.has("police") ? fs.get("police").getAsString() : "";
            activity.appRecord = fs.has("appRecord") ? fs.get("appRecord").getAsString() : "";
            activity.extraInfo = fs.has("subject") ? fs.get("subject").getAsString() : "";
        }
    }

    @Override
    public final void fail(final String msg) {

    }
}
