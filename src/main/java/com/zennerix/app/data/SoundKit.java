/*
 * Maps app events to short vibration patterns. Every event goes through one shared throttle, so at
 * most one vibration plays per 2.5 s, and later events inside that window are dropped, not queued.
 */
package com.zennerix.app.data;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;

public class SoundKit {

    private static final Handler H = new Handler(Looper.getMainLooper());

    /**
     * Patterns alternate off and on durations in milliseconds, starting with a delay, so {0, 60}
     * buzzes once for 60 ms straight away.
     */
    private static final long[] V_TICK = new long[]{0, 60};
    private static final long[] V_SHORT = new long[]{0, 80, 80, 80};
    private static final long[] V_LONG = new long[]{0, 120, 100, 120, 100, 120};

    private static long lastAt = 0;
    /**
     * lastAt only moves when a vibration is allowed, so the window counts from the last one
     * played.
     */
    private static boolean gate() {
        long now = System.currentTimeMillis();
        if (now - lastAt < 2500) return false;
        lastAt = now;
        return true;
    }

    public static void ding(Context c) { doVibrate(c, V_TICK); }
    public static void chat(Context c) { doVibrate(c, V_SHORT); }
    public static void newBid(Context c) { doVibrate(c, V_TICK); }
    public static void bidAccepted(Context c) { doVibrate(c, V_SHORT); }
    /**
     * Does nothing and doesn't consume the throttle window.
     */
    public static void bidRejected(Context c) { }
    public static void newOrder(Context c) { doVibrate(c, V_LONG); }
    public static void codeVerified(Context c) { doVibrate(c, V_TICK); }
    public static void confirming(Context c) { doVibrate(c, V_SHORT); }
    public static void settled(Context c) { doVibrate(c, V_LONG); }
    public static void taken(Context c) { doVibrate(c, V_SHORT); }
    public static void gone(Context c) { doVibrate(c, V_TICK); }

    private static void doVibrate(Context c, long[] pattern) {
        // A null context returns before gate() is called, leaving the window untouched.
        if (c == null || !gate()) return;
        vibrate(c, pattern);
    }

    private static void vibrate(Context c, long[] pattern) {
        try {
            Vibrator v;
            // From Android 12 the default vibrator comes from VibratorManager; older releases use
            // the vibrator service directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                VibratorManager vm = (VibratorManager) c.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                v = vm == null ? null : vm.getDefaultVibrator();
            } else {
                @SuppressWarnings("deprecation")
                Vibrator dv = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
                v = dv;
            }
            if (v == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int[] amp = new int[pattern.length];
                // Even indices are off segments at amplitude 0 and odd ones are on at 80, so
                // V_SHORT gets {0, 80, 0, 80}. A repeat index of -1 plays the pattern once.
                for (int i = 0; i < amp.length; i++) amp[i] = (i % 2 == 1) ? 80 : 0;
                v.vibrate(VibrationEffect.createWaveform(pattern, amp, -1));
            } else {
                @SuppressWarnings("deprecation")
                Vibrator legacy = v;
                legacy.vibrate(pattern, -1);
            }
        } catch (Exception ignore) { }
    }
}
