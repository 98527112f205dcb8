/*
 * Turns live events into alerts. handleEvent reads an event's JSON and drops events that need no
 * alert: the user's own messages, chats already on screen and unknown event names. For the rest it
 * plays sounds through alert, and through post it shows a system notification only when no app
 * screen is started. alert and post read appContext, which init sets, and handleEvent calls init
 * itself when it has not run. Lifecycle callbacks registered in init keep the set of started
 * screens, while the message list and chat screen report what they show through messagesVisible
 * and setChatOpen.
 */
package com.zennerix.app.data;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.gson.JsonObject;

/**
 * Alerts for live events: a system notification while the app is in the background, a sound and a
 * vibration in either case. Chat alerts are held back while the message list or that conversation
 * is on screen.
 */
public final class Notifier {
    private static final String CHANNEL_ID = "notice";
    private static final int PERMISSION_REQUEST = 7301;

    private static Context appContext;
    /** The app's screens now started (visible), held weakly. */
    private static final java.util.Set<Activity> started =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<Activity, Boolean>());
    /**
     * Ids rise by one per posted notification (1000, 1001, ...), so a new notification never
     * replaces an earlier one in the same process.
     */
    private static int nextId = 1000;
    /** Set by the message list while it is shown. */
    public static volatile boolean messagesVisible;
    private static volatile String openChatConvId;

    private Notifier() {
    }

    /** Creates the notice channel and starts following which screens are visible. Safe to call again. */
    public static synchronized void init(Context context) {
        // appContext doubles as the initialised flag, so a repeat call neither recreates the
        // channel nor registers the lifecycle callbacks a second time.
        if (appContext != null) {
            return;
        }
        appContext = context.getApplicationContext();
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // has no effect.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
        // Only an Application can register lifecycle callbacks; otherwise started stays empty and
        // every alert is also posted as a notification.
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityStarted(Activity activity) {
                    // Started and stopped, not resumed and paused, are used, so a screen that is
                    // visible but covered by a dialog still counts as shown.
                    started.add(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    started.remove(activity);
                }

                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle state) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /** Asks for the notification permission where the system requires it (Android 13 and later). */
    public static void ensurePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later in the activity's onRequestPermissionsResult under
            // PERMISSION_REQUEST; nothing here waits for it, and a refusal is absorbed in post.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST);
        }
    }

    public static boolean isMessagesVisible() {
        return messagesVisible;
    }

    public static String getOpenChatConvId() {
        return openChatConvId;
    }

    /** The conversation now on screen, or null when none is. */
    public static void setChatOpen(String convId) {
        openChatConvId = convId;
    }

    /** Alerts for one live event: "msg" (a chat message) and "notify" (a titled notice). */
    public static void handleEvent(Context context, String event, String topic, JsonObject json) {
        // Lets an event that arrives before any screen ran init still alert, using the caller's
        // context.
        if (appContext == null) {
            init(context);
        }
        if (json == null) {
            return;
        }
        String title;
        String body;
        String type;
        if ("msg".equals(event)) {
            JsonObject msg = json.has("msg") && json.get("msg").isJsonObject() ? json.getAsJsonObject("msg") : null;
            if (msg == null) {
                return;
            }
            String from = text(msg, "from");
            if (from.equals(Api.myId())) {
                return;
            }
            String convId = text(json, "convId");
            // An empty convId never matches, so such a message is alerted unless the list is
            // visible. Example: with openChatConvId "a", a message for "a" returns here and one
            // for "b" is alerted.
            if (messagesVisible || (!convId.isEmpty() && convId.equals(openChatConvId))) {
                return;
            }
            type = "chat";
            title = "新消息";
            body = "image".equals(text(msg, "type")) ? "[图片]" : text(msg, "text");
        } else if ("notify".equals(event)) {
            JsonObject data = json.has("data") && json.get("data").isJsonObject() ? json.getAsJsonObject("data") : null;
            // A notice without a data object gets type "", which alert maps to the default ding.
            type = data == null ? "" : text(data, "type");
            // A chat-type notice is suppressed by the same rule as a "msg" event, using the convId
            // from its data.
            if ("chat".equals(type) && data != null) {
                String convId = text(data, "convId");
                if (messagesVisible || (!convId.isEmpty() && convId.equals(openChatConvId))) {
                    return;
                }
            }
            title = text(json, "title").isEmpty() ? "通知" : text(json, "title");
            body = text(json, "body");
        } else {
            return;
        }
        // Sound plays whether or not a screen is shown; the notification is added only when none
        // is started.
        alert(type);
        if (started.isEmpty()) {
            post(title, body);
        }
    }

    private static void alert(String type) {
        Context c = appContext;
        // Only "chat" and "settled" have their own sounds; every other type, including "", falls
        // through to ding.
        if ("chat".equals(type)) {
            SoundKit.chat(c);
        } else if ("settled".equals(type)) {
            SoundKit.settled(c);
        } else {
            SoundKit.ding(c);
        }
        Prefs prefs = Prefs.get();
        // The default notification ringtone plays on top of the SoundKit sound only when the
        // notice-sound setting is on; a null Prefs skips it.
        if (prefs != null && prefs.isNoticeSound()) {
            Ringtone tone = RingtoneManager.getRingtone(c, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (tone != null) {
                tone.play();
            }
        }
    }

    private static void post(String title, String body) {
        Context c = appContext;
        // If the user turned the app's notifications off, nothing is posted; the sound has already
        // played.
        if (!NotificationManagerCompat.from(c).areNotificationsEnabled()) {
            return;
        }
        // Tapping opens the launcher screen. NEW_TASK is needed to start an activity from a
        // non-activity context, and SINGLE_TOP reuses a copy already on top. With no launch intent
        // the notification has no tap action.
        Intent open = c.getPackageManager().getLaunchIntentForPackage(c.getPackageName());
        PendingIntent tap = open == null ? null
                : PendingIntent.getActivity(c, 0, open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // An icon id of 0 means the app sets none, and a notification requires a small icon, so
        // the system info icon stands in.
        int icon = c.getApplicationInfo().icon != 0 ? c.getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(c, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        if (tap != null) {
            builder.setContentIntent(tap);
        }
        try {
            NotificationManagerCompat.from(c).notify(nextId++, builder.build());
        } catch (SecurityException denied) {
            // The notification permission was refused; the sound and vibration were given already.
        }
    }

    /**
     * Returns "" for a missing key, a JSON null or a value getAsString rejects, such as an object,
     * so callers can compare and call isEmpty without null checks.
     */
    private static String text(JsonObject json, String key) {
        try {
            if (json.has(key) && !json.get(key).isJsonNull()) {
                return json.get(key).getAsString();
            }
        } catch (Exception ignored) {
            // not a plain value
        }
        return "";
    }
}
