/*
 * Checks that opening the shell for a signed-in shop user, with the first-run steps already done,
 * posts the push registration ID to /api/push/register exactly once, even after the activity is
 * recreated. registrations filters the server's recorded actions down to that path. The final
 * receiver call only has to return without throwing for a message intent that carries no extras.
 */
package com.zennerix.app.data;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.zennerix.app.ShellTestBase;
import com.zennerix.app.push.BxmPushReceiver;
import com.zennerix.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** C31 push registration: the shell starts the push SDK and reports the device's registration ID once. */
@RunWith(RobolectricTestRunner.class)
public class PushBridgeTest extends ShellTestBase {

    private List<JsonObject> registrations() {
        List<JsonObject> out = new ArrayList<>();
        // Every recorded action has a path and a body; only the calls to the register path are
        // kept.
        for (JsonObject a : server.actions()) if ("/api/push/register".equals(a.get("path").getAsString())) out.add(a);
        return out;
    }

    @Test
    public void theShellReportsTheRegistrationIdOnce() throws Exception {
        serve("{\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"secret1\"}],\"push\":{}}");
        Api.loginWithPhone("shop", "13800000001", "secret1");
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // 1.6 s of main-looper time lets delayed startup posts run before the wait for the request
        // begins.
        runFor(1600);
        await("registration reported", () -> registrations().size() == 1);
        JsonObject body = registrations().get(0).getAsJsonObject("body");
        // The reported ID must equal what the push SDK returns for this context, and the role must
        // be shop.
        assertEquals(JPushInterface.getRegistrationID(main), body.get("registrationId").getAsString());
        assertEquals("shop", body.get("role").getAsString());

        // a second start of the shell does not report the same ID again
        main.recreate();
        // 8 s of looper time plus settle give any delayed second report the chance to arrive
        // before the count is checked to still be one.
        runFor(8000);
        settle();
        assertEquals(1, registrations().size());
        // a push message reaching the app's receiver is taken without harm
        new BxmPushReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED"));
    }
}
