package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): starts the backend stand-in, opens the manifest's launcher activity, or the one
 * named by -Dactivity with -Dextras="key=value;...", under Robolectric, signed in first with the seed's account of
 * the role -Dlogin=shop|user|worker names; prints the texts on screen and, when run with
 * -Drobolectric.graphicsMode=NATIVE on a machine that renders, writes target/screen.png. -Dtaps="a;=b;reopen;..." then
 * follows a job: taps the view showing text a (an open dialog's first), types b into the first empty text field,
 * or opens the screen anew (as the app does when it comes back to it), and prints the screen after each step.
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
        String role = System.getProperty("login", "");
        if (!role.isEmpty()) signIn(role);
        Intent intent;
        String name = System.getProperty("activity", "");
        if (name.isEmpty()) {
            intent = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        } else {
            intent = new Intent().setClassName(ctx, name.startsWith(".") ? "com.zennerix.app" + name : name);
        }
        for (String kv : System.getProperty("extras", "").split(";")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) continue;
            String k = kv.substring(0, eq), v = kv.substring(eq + 1);
            if (v.matches("-?\\d{1,9}")) intent.putExtra(k, Integer.parseInt(v));
            else if (v.equals("true") || v.equals("false")) intent.putExtra(k, Boolean.parseBoolean(v));
            else intent.putExtra(k, v);
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        show(activity);
        for (String step : System.getProperty("taps", "").split(";")) {
            if (step.isEmpty()) continue;
            System.out.println("== " + step);
            if (step.equals("reopen")) {
                activity.finish();
                activity = Robolectric.buildActivity(cls, intent).setup().get();
            } else {
                View hit = null;
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (hit == null && d.isShowing() && d.getWindow() != null) hit = find(d.getWindow().getDecorView(), step);
                }
                if (hit == null) hit = find(activity.getWindow().getDecorView(), step);
                if (hit == null) throw new AssertionError("nothing on screen shows " + step);
                if (step.startsWith("=")) ((TextView) hit).setText(step.substring(1));
                else {
                    while (!hit.isClickable() && hit.getParent() instanceof View) hit = (View) hit.getParent();
                    hit.performClick();
                }
            }
            settle();
            show(activity);
        }
    }

    /** The visible view showing text, or for "=..." the first empty text field. */
    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (text.startsWith("=") ? v instanceof android.widget.EditText && ((TextView) v).length() == 0
                : v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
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
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) System.out.println("== started: " + next.getComponent().getClassName());
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: target/screen.png");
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
            if (t != null && t.length() > 0) System.out.println(indent + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i), indent);
        }
    }
}
