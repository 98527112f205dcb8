/*
 * Checks how live events become banners, the message badge, system notifications, vibration and
 * spoken alerts. signIn logs a shop user into a seeded server and sets the consent, guide and
 * login-prompt flags, so screens open without the first-run steps. Events reach the code in two
 * ways. event calls the shell's liveListener directly, while push sends them through the server so
 * they arrive over the connection Live keeps. liveReady proves that this connection delivers
 * before a test relies on it. lastVibration reads the last pattern given to the default vibrator.
 */
package com.zennerix.app.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.VibratorManager;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.ShellTestBase;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

/**
 * C32 live events: what the shell's listener makes of them (banners, badge, system notifications, vibration),
 * and a merchant's new-order alert arriving over /api/stream (banner, vibration, voice).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends ShellTestBase {

    private Context app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // SoundKit's static lastAt and the VoiceAnnouncer singleton would otherwise carry over
        // between tests, so both are reset before each test.
        setStatic(SoundKit.class, "lastAt", 0L);
        VoiceAnnouncer.get().shutdown();
        // Passing null means no chat counts as open until a test marks one.
        Notifier.setChatOpen(null);
        serve("{\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"secret1\"}],"
                + "\"conversations\":[]}");
        Api.loginWithPhone("shop", "13800000001", "secret1");
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
    }

    private void push(String json) {
        server.push(JsonParser.parseString(json).getAsJsonObject());
    }

    /** Waits until probe events come through the live connection. */
    private void liveReady() throws Exception {
        // The count lives in an array because the anonymous listener can only capture effectively
        // final locals.
        final int[] got = {0};
        Live.Listener probe = new Live.Listener() {
            @Override public void onEvent(String ev, String type, JsonObject o) { if ("probe".equals(ev)) got[0]++; }
            @Override public void onConnected() { }
            @Override public void onDisconnected() { }
        };
        Live.get().addListener(probe);
        long end = System.currentTimeMillis() + 10000;
        // Three probes must arrive, and each is pushed only after the previous one was seen. Each
        // probe waits up to 50 × 20 ms = 1 s while the main looper is idled, since listener
        // callbacks run there. The whole wait is capped at 10 s.
        while (got[0] < 3 && System.currentTimeMillis() < end) {
            int before = got[0];
            push("{\"ev\":\"probe\"}");
            for (int i = 0; i < 50 && got[0] == before; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // The probe leaves the shared Live singleton before the assertion, so it never lingers
        // into other tests.
        Live.get().removeListener(probe);
        assertTrue("live connection", got[0] >= 3);
    }

    private MainActivity shell;

    /** An event as Live hands it to the shell's listener. */
    private void event(String json) {
        JsonObject o = JsonParser.parseString(json).getAsJsonObject();
        // The type argument is an empty string; these events carry everything the shell reads in
        // the JSON object.
        shell.liveListener.onEvent(o.get("ev").getAsString(), "", o);
    }

    private long[] lastVibration() {
        // The expected pattern throughout is three pulses: 0, 120, 100, 120, 100, 120.
        return shadowOf(((VibratorManager) app.getSystemService(Context.VIBRATOR_MANAGER_SERVICE)).getDefaultVibrator()).getPattern();
    }

    @Test
    public void eventsReachTheShellAsBannersBadgesAndBackgroundNotifications() throws Exception {
        // setup() takes the activity through create, start and resume, so the shell is in the
        // foreground and shows banners rather than notifications.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = shell = c.get();
        event("{\"ev\":\"notify\",\"title\":\"订单已结算\",\"body\":\"收入 ¥30 已到账\",\"data\":{\"type\":\"settled\"}}");
        await("banner", () -> screen(main).contains("订单已结算"));
        // The settled type shows its icon 💰 above the title and body. Each one is on its own line,
        // as texts collects them.
        assertTrue(screen(main).contains("💰\n订单已结算\n收入 ¥30 已到账"));
        assertArrayEquals(new long[]{0, 120, 100, 120, 100, 120}, lastVibration());

        // two messages from someone else, pushed on the stream that the shell started (twice), both count on the badge;
        // a chat notice of the open chat stays quiet
        await("unread count", () -> main.selectedTab == 0);
        push("{\"ev\":\"msg\",\"convId\":\"c1\",\"msg\":{\"from\":\"u9\",\"text\":\"在吗\"}}");
        push("{\"ev\":\"msg\",\"convId\":\"c1\",\"msg\":{\"from\":\"u9\",\"text\":\"到楼下了\"}}");
        // Both messages come from u9, not the signed-in u1, so each adds to the badge, which then
        // reads 2.
        await("badge", () -> "2".contentEquals(main.badgeText.getText()));
        // With c2 marked open, the chat notice for c2 shows no banner. The later review_pass
        // banner proves that both events were handled before the absence is checked.
        Notifier.setChatOpen("c2");
        event("{\"ev\":\"notify\",\"title\":\"师傅回复了你\",\"data\":{\"type\":\"chat\",\"convId\":\"c2\"}}");
        event("{\"ev\":\"notify\",\"title\":\"审核通过\",\"data\":{\"type\":\"review_pass\"}}");
        await("later banner", () -> screen(main).contains("审核通过"));
        assertFalse(screen(main).contains("师傅回复了你"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // While in the foreground, none of these events posted a system notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        // in the background a message comes as a system notification
        c.pause().stop();
        // After pause and stop the same kind of msg event goes to the notification manager, titled
        // 新消息 with the message text as the body.
        event("{\"ev\":\"msg\",\"convId\":\"c3\",\"msg\":{\"from\":\"u9\",\"text\":\"东西放门口了\"}}");
        await("notification", () -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("东西放门口了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aNewFoodOrderIsAnnouncedToTheMerchant() throws Exception {
        // The order screen runs on its own, without the shell. liveReady makes sure the pushed
        // events below can arrive.
        ShopFoodOrdersActivity shop = Robolectric.buildActivity(ShopFoodOrdersActivity.class).setup().get();
        liveReady();
        push("{\"ev\":\"food_order\",\"title\":\"新外卖订单\",\"body\":\"桌号 5 · 2 件\"}");
        await("banner", () -> screen(shop).contains("新外卖订单"));
        assertTrue(screen(shop).contains("桌号 5 · 2 件"));
        assertArrayEquals(new long[]{0, 120, 100, 120, 100, 120}, lastVibration());
        // the speech engine comes up after the first alert (under test it reports ready when told)
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The shadow engine never calls onInit by itself. Reporting SUCCESS here makes it ready,
        // so the next alert is spoken.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        push("{\"ev\":\"food_order\"}");
        // An order event without a title falls back to a fixed banner text. The spoken line is its
        // own fixed sentence.
        await("second banner", () -> screen(shop).contains("收到新订单，请尽快接单"));
        List<String> spoken = shadowOf(tts).getSpokenTextList();
        assertTrue(spoken.toString(), spoken.contains("您有新的外卖订单，请及时接单"));

        // the voice switch silences it
        shadowOf(tts).clearLastSpokenText();
        Prefs.get().setVoiceOn(false);
        push("{\"ev\":\"food_order\",\"title\":\"第三单\"}");
        await("third banner", () -> screen(shop).contains("第三单"));
        // The third banner proves the event was handled, yet nothing has been spoken since the
        // list was cleared.
        assertEquals(null, shadowOf(tts).getLastSpokenText());
    }

    @Test
    public void aRestartLeavesOneConnection() throws Exception {
        // Two back-to-back starts; afterwards exactly one live thread named BxmSSE must remain.
        Live.get().start();
        Live.get().start();
        // a replaced worker (or one from an earlier test) may take a moment to notice
        int workers = 0;
        // Polls up to 30 times at 100 ms (about 3 s) and stops early once the count is exactly
        // one.
        for (int i = 0; i < 30 && workers != 1; i++) {
            Thread.sleep(100);
            workers = 0;
            for (Thread th : Thread.getAllStackTraces().keySet()) if ("BxmSSE".equals(th.getName()) && th.isAlive()) workers++;
        }
        assertEquals(1, workers);
    }
}
