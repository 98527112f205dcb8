// Stand-in for the JPush SDK (not served by any registry here). The real SDK registers the device
// with the push servers; this one keeps the registration state only: init gives the install a
// registration ID (made once, then kept in the app's preferences) and getRegistrationID returns it.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public final class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_RID = "registration_id";
    private static boolean debugMode;
    private static volatile String registrationId;

    private JPushInterface() {}

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        if (registrationId != null) return;
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String rid = prefs.getString(KEY_RID, null);
        if (rid == null || rid.isEmpty()) {
            rid = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_RID, rid).apply();
        }
        registrationId = rid;
        if (debugMode) Log.d("JPush", "registered: " + rid);
    }

    /** The registration ID, or "" before init. */
    public static String getRegistrationID(Context context) {
        String rid = registrationId;
        return rid == null ? "" : rid;
    }
}
