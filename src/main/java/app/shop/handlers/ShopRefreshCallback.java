/*
 * Fills the shop home header from a profile response: store name, business hours, the operating
 * switch and a status line. The open flag alone drives the switch. The status line also weighs
 * effectiveStatus and whether the current local time falls inside openTime–closeTime.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

/**
 * Shows the store's name and open/closed state on the shop home from the profile.
 */
public final class ShopRefreshCallback implements Api.Cb {
    public final ShopHomeActivity activity;

    public ShopRefreshCallback(ShopHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object o) {
        JsonObject data = (JsonObject) o;
        if (activity.isFinishing()) return;
        JsonObject profile = data != null && data.has("profile") && data.get("profile").isJsonObject()
                ? data.getAsJsonObject("profile") : null;
        if (profile == null) {
            activity.shopNameText.setText("尚未建档");
            activity.operating = false;
            activity.operatingSwitch.setChecked(false);
            activity.operatingStatus.setText("休息中");
            return;
        }
        String name = str(profile, "shopName");
        activity.shopNameText.setText(name.isEmpty() ? "我的小店" : name);
        String open = str(profile, "openTime");
        String close = str(profile, "closeTime");
        // The hours text is set only when both ends are present, e.g. 09:00 and 21:00 give
        // 09:00–21:00; otherwise it is empty.
        activity.businessHours = open.isEmpty() || close.isEmpty() ? "" : open + "–" + close;
        activity.inBusinessHours = inHours(open, close);
        String status = str(profile, "effectiveStatus");
        // A missing or null open flag counts as on.
        boolean on = !profile.has("open") || profile.get("open").isJsonNull() || profile.get("open").getAsBoolean();
        activity.operating = on;
        activity.operatingSwitch.setChecked(on);
        if (!on) {
            activity.operatingStatus.setText("休息中");
        } else if ("open".equals(status) || (status.isEmpty() && activity.inBusinessHours)) {
            activity.operatingStatus.setText("营业中");
        } else {
            activity.operatingStatus.setText(activity.businessHours.isEmpty()
                    ? "不在营业时段" : "不在营业时段（" + activity.businessHours + "）");
        }
    }

    /**
     * A failed request leaves the header as it was.
     */
    @Override
    public void fail(String message) {
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        // Anything without exactly one colon, e.g. 0930, gives -1; 9:30 gives 570.
        if (p.length != 2) return -1;
        try {
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    // 营业时间可跨零点，例如 17:00–02:00
    private static boolean inHours(String open, String close) {
        int from = minutes(open);
        int to = minutes(close);
        // Unparseable or equal times treat every moment as inside hours.
        if (from < 0 || to < 0 || from == to) return true;
        Calendar now = Calendar.getInstance();
        int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // The closing minute is exclusive. For 22:00–06:00, from is 1320 and to is 360: 23:30
        // (1410) is inside and 08:00 (480) is not.
        return from < to ? m >= from && m < to : m >= from || m < to;
    }
}
