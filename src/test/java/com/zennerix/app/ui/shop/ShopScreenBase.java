package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;

import org.junit.After;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Merchant screens against the stand-in: a signed-in shop account, waiting on the main looper, reading views. */
public abstract class ShopScreenBase {

    protected StandInServer server;

    /** Starts the stand-in with seed (plus the merchant account beside its users) and signs the merchant in as the app does. */
    protected void serve(String seed) throws Exception {
        JsonObject root = JsonParser.parseString(seed).getAsJsonObject();
        JsonArray users = root.has("users") ? root.getAsJsonArray("users") : new JsonArray();
        users.add(JsonParser.parseString("{\"id\":\"m1\",\"phone\":\"13900000000\",\"role\":\"shop\",\"shopId\":\"fs1\",\"password\":\"pw123456\"}"));
        root.add("users", users);
        server = StandInServer.start(root);
        System.setProperty(Api.BASE_PROPERTY, server.baseUrl());
        Api.loginWithPhone("shop", "13900000000", "pw123456");
    }

    @After
    public void stopServer() {
        System.clearProperty(Api.BASE_PROPERTY);
        if (server != null) server.stop();
    }

    /** Runs the main looper until cond holds, as the app's main thread would while answers come in. */
    protected static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            Thread.sleep(10);
        }
        assertTrue("timed out waiting for " + what, cond.getAsBoolean());
    }

    /** Lets in-flight requests finish (for checks that something did not happen). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    protected static List<TextView> find(View root, String text) {
        List<TextView> out = new ArrayList<>();
        find(root, text, out);
        return out;
    }

    private static void find(View v, String text, List<TextView> out) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) out.add((TextView) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) find(g.getChildAt(i), text, out);
        }
    }

    /** Taps the first view showing exactly text. */
    protected static void click(View root, String text) {
        List<TextView> hits = find(root, text);
        assertTrue("no view shows \"" + text + "\" in:\n" + texts(root), !hits.isEmpty());
        hits.get(0).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The index-th text field under root. */
    protected static EditText field(View root, int index) {
        List<EditText> out = new ArrayList<>();
        fields(root, out);
        assertTrue("no text field " + index, out.size() > index);
        return out.get(index);
    }

    private static void fields(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) fields(g.getChildAt(i), out);
        }
    }

    /** Lays a list out 1080 px wide, so that its rows are there to read. */
    protected static View laidOut(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list;
    }

    protected static AlertDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no alert dialog open", d instanceof AlertDialog && d.isShowing());
        return (AlertDialog) d;
    }

    /** Whether the latest dialog is open and shows text. */
    protected static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    protected static View dialogView() {
        return dialog().getWindow().getDecorView();
    }

    protected static void pressPositive() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks row index of the open list dialog. */
    protected static void choose(int index) {
        ListView list = dialog().getListView();
        list.performItemClick(null, index, index);
        ShadowLooper.idleMainLooper();
    }

    /** Catches what an export writes into its next download entry. */
    protected static ByteArrayOutputStream captureDownload(Activity act) {
        // the export's entry is the one after this probe's
        long probe = ContentUris.parseId(act.getContentResolver().insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, new ContentValues()));
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(act.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, probe + 1), written);
        return written;
    }

    /** The share sheet an export offers. */
    protected static Intent sharedFile(Activity act) {
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertTrue("no chooser", chooser != null && Intent.ACTION_CHOOSER.equals(chooser.getAction()));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Actions the stand-in recorded on path (POSTs to an item's action). */
    protected JsonObject lastAction(String path) {
        JsonObject hit = null;
        for (JsonObject a : server.actions()) if (path.equals(a.get("path").getAsString())) hit = a;
        return hit;
    }

    protected JsonElement data(String... keys) {
        JsonElement e = server.data();
        for (String k : keys) e = e.getAsJsonObject().get(k);
        return e;
    }
}
