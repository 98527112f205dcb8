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
 * -Drobolectric.graphicsMode=NATIVE on a machine that renders, writes target/screen.png.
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
        System.out.println("== " + cls.getName());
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
