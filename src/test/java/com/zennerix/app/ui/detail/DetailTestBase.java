package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Shared by the detail tests: a seeded stand-in, the screen opened as Android opens it, and what it shows. */
public abstract class DetailTestBase {

    protected StandInServer server;

    /** Starts the stand-in with one order 7 (given as JSON) and signs in as user id me (u1 a user, s1 a merchant, w1 and w2 workers). */
    protected DetailActivity open(String me, String orderJson) throws Exception {
        return open(me, orderJson, "");
    }

    protected DetailActivity open(String me, String orderJson, String moreSeed) throws Exception {
        server = StandInServer.start(JsonParser.parseString("{\"orders\":[" + orderJson + "]" + moreSeed + ",\"users\":["
                + "{\"id\":\"u1\",\"phone\":\"u1\",\"role\":\"user\",\"password\":\"pw\"},{\"id\":\"s1\",\"phone\":\"s1\",\"role\":\"shop\",\"password\":\"pw\"},{\"id\":\"w1\",\"phone\":\"w1\",\"role\":\"worker\","
                + "\"password\":\"pw\"},{\"id\":\"w2\",\"phone\":\"w2\",\"role\":\"worker\",\"password\":\"pw\"}]}").getAsJsonObject());
        System.setProperty(Api.BASE_PROPERTY, server.baseUrl());
        RuntimeEnvironment.getApplication();
        signIn(me);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("orderId", "7")).setup().get();
        await(() -> a.order != null || a.errorView.getVisibility() == View.VISIBLE);
        return a;
    }

    /** Signs in on the stand-in as the seeded user me: w1 and w2 as workers, s1 as a merchant, u1 as a user. */
    private static void signIn(String me) {
        Api.loginWithPhone(me.startsWith("w") ? "worker" : me.startsWith("s") ? "shop" : "user", me, "pw");
    }

    /** Answers the gallery picker that the screen opened with a small JPEG. */
    public static void answerGallery(Activity a) throws Exception {
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.IntentForResult req = sa.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, req.intent.getAction());
        File f = new File(a.getCacheDir(), "proof.jpg");
        Files.write(f.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3});
        sa.receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    /** Opens order 7 again on the running stand-in, signed in as me. */
    protected DetailActivity openAgain(String me) throws Exception {
        signIn(me);
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("orderId", "7")).setup().get();
        await(() -> a.order != null);
        return a;
    }

    @After
    public void tearDownServer() {
        System.clearProperty(Api.BASE_PROPERTY);
        Api.me = null;
        if (server != null) server.stop();
    }

    protected static void await(BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", cond.getAsBoolean());
    }

    /** Waits until the stand-in recorded a POST whose path ends with suffix; answers its body. */
    protected JsonObject posted(String suffix) throws InterruptedException {
        await(() -> find(suffix) != null);
        return find(suffix).getAsJsonObject("body");
    }

    protected JsonObject find(String suffix) {
        JsonObject hit = null;
        for (JsonObject a : server.actions()) if (a.get("path").getAsString().endsWith(suffix)) hit = a;
        return hit;
    }

    protected static void awaitToast(String part) throws InterruptedException {
        await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains(part));
    }

    protected static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    protected static String screen(DetailActivity a) {
        return text(a.getWindow().getDecorView());
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String dialogText() {
        Dialog d = dialog();
        return d == null ? "" : text(d.getWindow().getDecorView());
    }

    /** Clicks the visible view under root whose text contains part. */
    protected static void click(View root, String part) {
        TextView t = findText(root, part);
        assertTrue("no view with " + part + " in:\n" + text(root), t != null);
        t.performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static TextView findText(View v, String part) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), part);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Lets pending answers arrive for a moment (for checks that something did not happen). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    /** Taps the row of the latest list dialog whose text contains part. */
    protected static void pick(String part) {
        View root = dialog().getWindow().getDecorView();
        View v = findText(root, part);
        if (v == null) {
            // a list taller than the test screen: let it lay out every row
            androidx.recyclerview.widget.RecyclerView rv = findList(root);
            rv.getLayoutParams().height = 20000;
            rv.requestLayout();
            ShadowLooper.idleMainLooper();
            v = findText(root, part);
        }
        assertTrue("no row " + part + " in:\n" + dialogText(), v != null);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static androidx.recyclerview.widget.RecyclerView findList(View v) {
        if (v instanceof androidx.recyclerview.widget.RecyclerView) return (androidx.recyclerview.widget.RecyclerView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView r = findList(((ViewGroup) v).getChildAt(i));
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Waits until order 7 on the stand-in holds more than n items under key; answers the last. */
    protected JsonObject added(String key, int n) throws InterruptedException {
        await(() -> items(key).size() > n);
        com.google.gson.JsonArray arr = items(key);
        return arr.get(arr.size() - 1).getAsJsonObject();
    }

    private com.google.gson.JsonArray items(String key) {
        JsonObject o = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        return o.has(key) ? o.getAsJsonArray(key) : new com.google.gson.JsonArray();
    }

    /** Types a six-digit code into the boxes et_code_0..5 of the latest dialog. */
    protected static void typeCode(String code) {
        Dialog d = dialog();
        for (int i = 0; i < 6; i++) {
            int id = d.getContext().getResources().getIdentifier("et_code_" + i, "id", "com.zennerix.app");
            ((android.widget.EditText) d.findViewById(id)).setText(code.substring(i, i + 1));
        }
    }

    /** Changes order 7 on the stand-in, as the server's own processing would. */
    protected static void serverSets(String json) {
        Api.request("PATCH", "/api/orders/7", JsonParser.parseString(json));
    }

    /** Types into the EditText of the latest dialog whose hint contains hint (or the only one, for ""). */
    protected static void fill(String hint, String value) {
        android.widget.EditText e = findEdit(dialog().getWindow().getDecorView(), hint);
        assertTrue("no field " + hint, e != null);
        e.setText(value);
    }

    private static android.widget.EditText findEdit(View v, String hint) {
        if (v instanceof android.widget.EditText && v.getVisibility() == View.VISIBLE
                && String.valueOf(((android.widget.EditText) v).getHint()).contains(hint)) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                android.widget.EditText e = findEdit(g.getChildAt(i), hint);
                if (e != null) return e;
            }
        }
        return null;
    }

    /** Taps the bottom-bar action whose text contains part. */
    protected static void action(DetailActivity a, String part) {
        click(a.bottomBar, part);
    }

    protected static String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** Answers the latest input dialog (search or amount layout) with text and confirms it. */
    protected static void answer(String value) {
        Dialog d = dialog();
        View e = d.findViewById(com.zennerix.app.R.id.searchEdit);
        if (e == null) e = d.findViewById(com.zennerix.app.R.id.amountEdit);
        ((android.widget.EditText) e).setText(value);
        confirm();
    }

    /** Taps the confirm button (modalConfirm) of the latest dialog. */
    protected static void confirm() {
        dialog().findViewById(com.zennerix.app.R.id.modalConfirm).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static void clickInDialog(String part) {
        click(dialog().getWindow().getDecorView(), part);
    }
}
