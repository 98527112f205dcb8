package app.data.request;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Worker-area tests: a stand-in seeded per test, a signed-in worker "w1", and what the screen shows. */
public abstract class WorkerStandIn {

    protected StandInServer server;

    @Before
    public void resetWorker() {
        Prefs.get().clearSession("worker");
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        Prefs.get().setGrabSort("smart");
        Api.me = null;
    }

    @After
    public void stopServer() {
        System.clearProperty(Api.BASE_PROPERTY);
        if (server != null) server.stop();
    }

    /** Serves seed (a JSON text; "ME" stands for the worker's own user entry) and signs the worker in. */
    protected void serve(String seed) throws Exception {
        if (server != null) server.stop();
        String me = "{\"id\":\"w1\",\"phone\":\"13900000001\",\"role\":\"worker\",\"password\":\"pw123456\",\"nick\":\"张师傅\"";
        JsonObject o = JsonParser.parseString(seed.replace("ME", me)).getAsJsonObject();
        if (!o.has("users")) o.add("users", JsonParser.parseString("[" + me + "}]"));
        server = StandInServer.start(o);
        System.setProperty(Api.BASE_PROPERTY, server.baseUrl());
        Api.loginWithPhone("worker", "13900000001", "pw123456");
    }

    /** Runs the main looper until cond holds, as the app's main thread would. */
    protected static void await(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            Thread.sleep(15);
        }
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }

    /** Lets ms of main-thread time pass (press animations, delayed posts). */
    protected static void idleFor(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    protected static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(15);
        }
    }

    /** Every text under v, one per line. */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v == null || v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    /** Texts of every toast shown so far. */
    protected static String toasts() {
        StringBuilder sb = new StringBuilder();
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (t.getView() != null) sb.append(text(t.getView()));
        }
        return sb.append(ShadowToast.getTextOfLatestToast()).toString();
    }

    /** Texts of the newest dialog still showing ("" if none). */
    protected static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : text(d.getWindow().getDecorView());
    }

    /** Clicks the view showing exactly label (or its clickable parent) under root. */
    protected static void click(View root, String label) {
        View v = find(root, label);
        assertTrue("no view shows " + label + " in:\n" + text(root), v != null);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    protected static void clickInDialog(String label) {
        ShadowLooper.idleMainLooper();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
    }

    /** The last visible view under v showing label (buttons come after titles that repeat them). */
    protected static View find(View v, String label) {
        if (v == null || v.getVisibility() != View.VISIBLE) return null;
        View found = null;
        if (v instanceof TextView && (label.contentEquals(((TextView) v).getText())
                || ((TextView) v).getText().toString().startsWith(label + "\n")
                || (((TextView) v).getText().length() == 0 && label.contentEquals(String.valueOf(((TextView) v).getHint()))))) found = v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), label);
                if (f != null) found = f;
            }
        }
        return found;
    }

    /** The next activity started from a, skipping others (permission requests and the like). */
    protected static Intent started(android.app.Activity a, Class<?> cls) {
        Intent i;
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    /** Actions posted to the stand-in under a path ending with suffix. */
    protected List<JsonObject> posted(String suffix) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonObject a : server.actions()) if (a.get("path").getAsString().endsWith(suffix)) out.add(a);
        return out;
    }
}
