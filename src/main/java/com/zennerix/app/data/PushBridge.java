/*
 * Initializes JPush once, then polls for the push registration ID on the main thread and reports
 * it through Api.registerPushAsync when it first appears or changes. Prefs must be initialized
 * before the first poll runs, because each poll reads its app context and does nothing without it.
 */
package com.zennerix.app.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

public final class PushBridge {
    private PushBridge() {}

    public static void init(Context ctx) {
        if (inited || ctx == null) return;
        inited = true;
        try {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(ctx.getApplicationContext());
            scheduleReport(0);
        } catch (Throwable ignored) { }
    }

    public static String registrationId(Context ctx) {
        try {
            String r = JPushInterface.getRegistrationID(ctx.getApplicationContext());
            return r == null ? "" : r;
        } catch (Throwable t) { return ""; }
    }

    private static final int MAX_ATTEMPTS = 5;
    private static final long RETRY_MS = 1500L;
    private static boolean inited = false;
    private static String reportedRid = "";

    public static String getReportedRid() { return reportedRid; }
    public static void setReportedRid(String r) { reportedRid = r; }

    public static void rescheduleReport(int nextAttempt) {
        scheduleReport(nextAttempt);
    }

    /**
     * Each poll runs 1500 ms after it is posted. An empty ID schedules the next attempt until
     * attempt + 1 reaches MAX_ATTEMPTS, so starting from 0 gives at most five polls, about 7.5 s
     * in all.
     */
    private static void scheduleReport(final int attempt) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override public void run() {
                if (Prefs.instanceAppContext() == null) return;
                String rid = registrationId(Prefs.instanceAppContext());
                if (!rid.isEmpty()) {
                    if (!rid.equals(reportedRid)) {
                        // The ID is recorded before the async call, so later polls that see the
                        // same ID don't report it again.
                        reportedRid = rid;
                        Api.registerPushAsync(rid);
                    }
                    return;
                }
                if (attempt + 1 < MAX_ATTEMPTS) scheduleReport(attempt + 1);
            }
        }, RETRY_MS);
    }
}
