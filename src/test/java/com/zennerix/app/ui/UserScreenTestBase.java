package com.zennerix.app.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Prefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import app.ui.FeatureFlagLoader;
import standin.StandInServer;

/** Consumer screens (publish, food, group buy, coupons, addresses) against a seeded stand-in. */
public abstract class UserScreenTestBase {

    /** The seed's "users" entry for a user the stand-in signs in with a password, plus its own data (the server's /api/me/...). */
    protected static String users(String ownData) {
        return "\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"user\",\"password\":\"pw1234\",\"nick\":\"小王\""
                + (ownData.isEmpty() ? "" : "," + ownData) + "}]";
    }

    /** Signs the seeded user in, as the login sheet does. */
    protected void signIn() {
        Api.loginWithPhone("user", "13800000001", "pw1234");
    }

    protected StandInServer server;

    @Before
    public void freshApp() throws Exception {
        // app statics outlive one test's Application under Robolectric; a real process starts clean
        Field f = Prefs.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        Prefs.init(RuntimeEnvironment.getApplication());
        Api.me = null;
        Api.roleMode = "shop";
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            // back to the default feature states for the next test
            server.stop();
            new FeatureFlagLoader().ok(new JsonObject());
        }
        System.clearProperty(Api.BASE_PROPERTY);
    }

    protected void serve(String seed) {
        try {
            server = StandInServer.start(JsonParser.parseString(seed).getAsJsonObject());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        System.setProperty(Api.BASE_PROPERTY, server.baseUrl());
    }

    /** Loads the server's feature flags the way MainActivity does. */
    protected void loadFeatures() throws InterruptedException {
        final boolean[] done = {false};
        final FeatureFlagLoader loader = new FeatureFlagLoader();
        Api.run(new IndexedApiCall(11), new Api.Cb<Object>() {
            @Override public void ok(Object data) { loader.ok(data); done[0] = true; }
            @Override public void fail(String m) { loader.fail(m); done[0] = true; }
        });
        await("features", () -> done[0]);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    /** Runs the main looper, as the app's main thread would, until cond holds (10 s at most). */
    protected static void await(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            Thread.sleep(15);
        }
        assertTrue("timed out waiting for: " + what, cond.getAsBoolean());
    }

    /** Lets answers already under way reach the screen. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(15);
        }
    }

    /** Waits until text shows on the activity's screen. */
    protected static void awaitText(Activity a, String text) throws InterruptedException {
        await("「" + text + "」 on screen; have:\n" + screen(a), () -> screen(a).contains(text));
    }

    protected static void awaitToast(String text) throws InterruptedException {
        await("toast 「" + text + "」, last: " + ShadowToast.getTextOfLatestToast(), () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Every visible text under v (laid out first, so lists bind their rows), one per line. */
    protected static String texts(View v) {
        layout(v);
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 2400);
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

    protected static String screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    protected static View dialogRoot() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.getWindow() != null ? d.getWindow().getDecorView() : null;
    }

    protected static String dialogText() {
        View r = dialogRoot();
        return r == null ? "" : texts(r);
    }

    /** Clicks the visible view showing exactly text under root (a button before a same-worded title). */
    protected static void click(View root, String text) {
        layout(root);
        java.util.List<TextView> hits = new java.util.ArrayList<>();
        find(root, text, hits);
        assertTrue("no 「" + text + "」 in:\n" + texts(root), !hits.isEmpty());
        View v = hits.get(0);
        for (TextView t : hits) if (t.hasOnClickListeners()) { v = t; break; }
        // a row's text takes the row's click
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    protected static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** The first visible text view showing exactly text under root. */
    protected static TextView find(View root, String text) {
        java.util.List<TextView> hits = new java.util.ArrayList<>();
        find(root, text, hits);
        return hits.isEmpty() ? null : hits.get(0);
    }

    private static void find(View v, String text, java.util.List<TextView> hits) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) hits.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), text, hits);
        }
    }

    protected static String startedClass(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    /** The item with this id in a collection of the stand-in's data (path of object keys). */
    protected JsonObject item(String id, String... path) {
        com.google.gson.JsonElement e = server.data();
        for (String k : path) e = e.getAsJsonObject().get(k);
        for (com.google.gson.JsonElement i : (JsonArray) e) {
            if (id.equals(i.getAsJsonObject().get("id").getAsString())) return i.getAsJsonObject();
        }
        return null;
    }

    /** The last action the stand-in recorded on a path, or null. */
    protected JsonObject action(String path) {
        JsonObject hit = null;
        for (JsonObject a : server.actions()) if (path.equals(a.get("path").getAsString())) hit = a;
        return hit;
    }
}
