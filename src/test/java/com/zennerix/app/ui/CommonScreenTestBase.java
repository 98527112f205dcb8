package com.zennerix.app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;

/** Common screens (wallet, chat, support, tickets, settings, ...): a signed-in user and running animations. */
public abstract class CommonScreenTestBase extends UserScreenTestBase {

    /** Lets animations (balance roll, dialogs) run to their end. */
    protected static void runAnimations() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
