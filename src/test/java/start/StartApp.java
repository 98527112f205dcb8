package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.Prefs;

import app.ui.FeatureFlagLoader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, opens the manifest's launcher activity, or the one
 * named by -Dactivity with -Dextras="key=value;...", under Robolectric, signed in first with the seed's account of
 * the role -Dlogin=shop|user|worker names; prints the texts on screen and, when run with
 * -Drobolectric.graphicsMode=NATIVE on a machine that renders, writes target/screen.png. A screen that the app starts
 * opens in turn, as on Android, and a pick from the gallery gets a small picture. -Dtaps="a;b=c;=d;reopen;back;..."
 * then follows a job: taps the view showing text a, or with a as its first line (an open dialog's first), types c into
 * the text field showing b, d into the first empty one, opens the screen anew, closes an open dialog or goes back,
 * signs in as another party (login:user) or opens a screen (open:.ui.food.FoodOrdersActivity?k=v&k=v), and prints
 * the screen after each step.
 * Not a test: surefire's default includes leave it out; run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(Paths.get(System.getProperty("seed", "stubs/server/seed.json")));
        System.setProperty(Api.BASE_PROPERTY, server.baseUrl());
        System.out.println("stand-in server: " + server.baseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // -Dscreen=h1600dp: a taller screen, so that long lists show whole
        if (!System.getProperty("screen", "").isEmpty()) RuntimeEnvironment.setQualifiers("+" + System.getProperty("screen"));
        String role = System.getProperty("login", "");
        if (!role.isEmpty()) signIn(role);
        // the feature switches, as the app's shell loads them
        Api.run(new IndexedApiCall(11), new FeatureFlagLoader());
        settle();
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        } else {
            intent = new Intent().setClassName(ctx, name.startsWith(".") ? "com.zennerix.app" + name : name);
        }
        putExtras(intent, System.getProperty("extras", "").split(";"));
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        screens.push(Robolectric.buildActivity(activityClass(intent), intent).setup());
        follow(screens);
        for (String step : System.getProperty("taps", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("== " + step);
            if (screens.isEmpty()) break;
            Activity activity = screens.peek().get();
            // as on Android, back closes an open dialog first, and a screen opened anew shows none
            Dialog open = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && step.equals("reopen")) d.dismiss();
                else if (d.isShowing()) open = d;
            }
            if (step.equals("back") && open != null) {
                open.cancel();
            } else if (step.equals("reopen")) {
                screens.pop().pause().stop().destroy();
                screens.push(Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup());
            } else if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.startsWith("login:")) {
                signIn(step.substring("login:".length()));
            } else if (step.startsWith("open:")) {
                String[] to = step.substring("open:".length()).split("\\?", 2);
                Intent next = new Intent().setClassName(ctx, to[0].startsWith(".") ? "com.zennerix.app" + to[0] : to[0]);
                putExtras(next, to.length > 1 ? to[1].split("&") : new String[0]);
                screens.push(Robolectric.buildActivity(activityClass(next), next).setup());
            } else {
                int eq = step.indexOf('=');
                String shown = eq < 0 ? step : step.substring(0, eq);
                View hit = null;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (hit == null && d.isShowing() && d.getWindow() != null) hit = find(d.getWindow().getDecorView(), shown, eq >= 0);
                }
                if (hit == null) hit = find(activity.getWindow().getDecorView(), shown, eq >= 0);
                if (hit == null) throw new AssertionError("nothing on screen shows " + shown);
                if (eq >= 0) ((TextView) hit).setText(step.substring(eq + 1));
                else {
                    // a row of a list is tapped through its list
                    View row = hit;
                    while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
                    if (row.getParent() instanceof AdapterView) {
                        AdapterView<?> list = (AdapterView<?>) row.getParent();
                        int at = list.getPositionForView(row);
                        list.performItemClick(row, at, list.getItemIdAtPosition(at));
                    } else {
                        while (!hit.isClickable() && hit.getParent() instanceof View) hit = (View) hit.getParent();
                        hit.performClick();
                    }
                }
            }
            follow(screens);
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** As Android would: opens the screen that the top one started, or goes back to the one below when it finished. */
    private static void follow(Deque<ActivityController<? extends Activity>> screens) throws Exception {
        settle();
        while (true) {
            Activity top = screens.peek().get();
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next != null && Intent.ACTION_GET_CONTENT.equals(next.getAction())) {
                // the gallery answers a pick with a small picture
                File picked = new File(top.getCacheDir(), "picked.jpg");
                Files.write(picked.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3});
                System.out.println("== picked from the gallery: " + picked.getName());
                shadowOf(top).receiveResult(next, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
                settle();
            } else if (next != null && next.getComponent() == null) {
                System.out.println("== started outside the app: " + next);
            } else if (next != null) {
                if (top.isFinishing()) screens.pop().pause().stop().destroy();
                else screens.peek().pause().stop();
                System.out.println("== started: " + next.getComponent().getClassName());
                screens.push(Robolectric.buildActivity(activityClass(next), next).setup());
                settle();
            } else if (top.isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (screens.isEmpty()) {
                    System.out.println("== the app closed");
                    return;
                }
                screens.peek().restart().resume();
                settle();
            } else {
                break;
            }
        }
        show(screens.peek().get());
    }

    /** The visible view (a text field when field is set, an empty one by its hint too) showing text, else one whose first
     *  line it is (a row of a list dialog): a clickable one first. */
    private static View find(View root, String text, boolean field) {
        List<View> hits = new ArrayList<>();
        collect(root, text, field, false, hits);
        if (hits.isEmpty()) collect(root, text, field, true, hits);
        for (View v : hits) if (v.isClickable()) return v;
        return hits.isEmpty() ? null : hits.get(0);
    }

    private static void collect(View v, String text, boolean field, boolean firstLine, List<View> hits) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && (!field || v instanceof android.widget.EditText) && ((firstLine
                ? text.equals(String.valueOf(((TextView) v).getText()).split("\n")[0]) : text.contentEquals(((TextView) v).getText()))
                || field && ((TextView) v).getText().length() == 0 && text.contentEquals(String.valueOf(((TextView) v).getHint())))) hits.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), text, field, firstLine, hits);
        }
    }

    private static void show(Activity activity) throws Exception {
        System.out.println("== " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root, "");
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                System.out.println("== dialog");
                printTexts(d.getWindow().getDecorView(), "");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: target/screen.png");
        }
    }

    /** Puts each key=value as an extra: whole numbers and true/false typed. */
    private static void putExtras(Intent intent, String[] pairs) {
        for (String kv : pairs) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String k = kv.substring(0, eq), v = kv.substring(eq + 1);
            if (v.matches("-?\\d{1,9}")) intent.putExtra(k, Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
            else intent.putExtra(k, v);
        }
    }

    /** Signs in through the app's own password login with the seed's account of that role (who has agreed to the terms). */
    private static void signIn(String role) {
        for (JsonElement e : server.data().getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (!role.equals(u.get("role").getAsString())) continue;
            Prefs.get().setPrivacyAgreed(true);
            Api.loginWithPhone(role, u.get("phone").getAsString(), u.get("password").getAsString());
            System.out.println("signed in: " + role + " " + u.get("phone").getAsString());
            return;
        }
        throw new IllegalArgumentException("no account with role " + role + " in the seed");
    }

    /** Lets the app's calls to the stand-in answer and their results reach the screen. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void printTexts(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            String on = v instanceof android.widget.CompoundButton ? (((android.widget.CompoundButton) v).isChecked() ? " [on]" : " [off]") : "";
            if (t != null && t.length() > 0) System.out.println(indent + t + on);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
