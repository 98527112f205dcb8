package com.zennerix.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zennerix.app.data.Api;

import java.time.Duration;

/** Common screens (wallet, chat, support, tickets, settings, ...): a signed-in user and running animations. */
public abstract class CommonScreenTestBase extends UserScreenTestBase {

    /** The seed's "users" entry for a user the stand-in signs in with a password, plus its own data (the server's /api/me/...). */
    protected static String users(String ownData) {
        return "\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"user\",\"password\":\"pw1234\",\"nick\":\"小王\""
                + (ownData.isEmpty() ? "" : "," + ownData) + "}]";
    }

    /** Signs the seeded user in, as the login sheet does. */
    protected void signIn() {
        Api.loginWithPhone("user", "13800000001", "pw1234");
    }

    /** Lets animations (balance roll, dialogs) run to their end. */
    protected static void runAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
