package com.zennerix.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Prefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared set-up of the start/shell tests: a seeded stand-in, fresh app state, and a main looper that runs. */
public abstract class ShellTestBase {

    protected StandInServer server;

    @Before
    public void resetAppState() throws Exception {
        // app statics outlive one test's Application under Robolectric; a real process starts clean
        setStatic(Prefs.class, "instance", null);
        Prefs.init(RuntimeEnvironment.getApplication());
        setStatic(com.zennerix.app.data.Notifier.class, "appContext", null);
        Field started = com.zennerix.app.data.Notifier.class.getDeclaredField("started");
        started.setAccessible(true);
        ((java.util.Set<?>) started.get(null)).clear();
        setStatic(com.zennerix.app.data.PushBridge.class, "inited", false);
        com.zennerix.app.data.PushBridge.setReportedRid("");
        app.update.LoginHelper.showing = false;
        live.LiveEventFilter.started = false;
        app.shop.handlers.ShopPushRegistry.registered = false;
        Live.get().stop();
        Api.me = null;
        Api.roleMode = "shop";
    }

    @After
    public void stopServer() {
        Live.get().stop();
        // the next test's Application starts against this Prefs until it is replaced
        Prefs.get().setPrivacyAgreed(false);
        System.clearProperty(Api.BASE_PROPERTY);
        if (server != null) server.stop();
    }

    protected void serve(String seed) throws Exception {
        server = StandInServer.start(JsonParser.parseString(seed).getAsJsonObject());
        System.setProperty(Api.BASE_PROPERTY, server.baseUrl());
    }

    protected static void setStatic(Class<?> c, String name, Object v) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, v);
    }

    /** Runs the main looper, as the app's main thread would, until cond holds (10 s at most). */
    protected static void await(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(20);
        }
        assertTrue("timed out waiting for: " + what, cond.getAsBoolean());
    }

    /** Lets answers already under way reach the screen. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Lets ms of main-looper time pass (delayed posts, animations). */
    protected static void runFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Every visible text under v, one per line. */
    protected static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) b.append(t).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), b);
        }
    }

    /** Clicks the first visible view on a's screen whose text is exactly text. */
    protected static void clickText(Activity a, String text) {
        View v = find(a.getWindow().getDecorView(), text);
        assertTrue("no view with text " + text, v != null);
        v.performClick();
    }

    protected static View find(View v, String text) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) return v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    protected static String dialogText() {
        Dialog d = dialog();
        return d == null || d.getWindow() == null ? "" : texts(d.getWindow().getDecorView());
    }

    /** Presses a button of the dialog on screen; its listener runs from the main looper. */
    protected static void press(int which) {
        Dialog d = dialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) ((androidx.appcompat.app.AlertDialog) d).getButton(which).performClick();
        else ((android.app.AlertDialog) d).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The started intent for cls among those not yet taken (others before it are dropped), or null. */
    protected static Intent started(Activity a, Class<?> cls) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** The activity started last (Robolectric hands them back newest first). */
    protected static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }
}
