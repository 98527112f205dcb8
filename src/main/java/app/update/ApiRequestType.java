/*
 * Receives the announcement list response and shows its first entry as an info dialog at most once
 * per calendar day. The day is a yyyy-MM-dd string stored in Prefs. It is written only when a
 * dialog is actually shown, so a missing or empty announcement does not use up the day.
 */
package app.update;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.ui.DialogHelper;

/** 当前生效的弹窗公告：每天最多弹一次，取第一条。 */
public final class ApiRequestType implements Api.Cb {
    public final Activity activity;

    public ApiRequestType(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        // A finishing or destroyed activity, or a result that is not a JSON object, ends the
        // callback before any dialog is built.
        if (activity.isFinishing() || activity.isDestroyed() || !(result instanceof JsonObject)) return;
        JsonObject root = (JsonObject) result;
        JsonArray list = root.has("list") && root.get("list").isJsonArray() ? root.getAsJsonArray("list") : null;
        if (list == null || list.size() == 0 || !list.get(0).isJsonObject()) return;
        // Locale.US keeps the digits ASCII, so the stored string compares equal across device
        // locales; the date follows the device's default time zone.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        if (today.equals(Prefs.get().getPopupDay())) return;
        JsonObject popup = list.get(0).getAsJsonObject();
        String title = str(popup, "title");
        String content = str(popup, "content");
        // An entry with both title and content empty is skipped before the day is recorded, so a
        // later response that same day can still show one.
        if (title.isEmpty() && content.isEmpty()) return;
        Prefs.get().setPopupDay(today);
        DialogHelper.showInfoDialog(activity, "📢", title.isEmpty() ? "平台公告" : title, content);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        // Missing keys and JSON null values both become empty strings, which the caller treats as
        // absent.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * A failed request shows nothing and leaves the stored day unchanged, so a later successful
     * response may still show the announcement.
     */
    @Override
    public void fail(String msg) {
    }
}
