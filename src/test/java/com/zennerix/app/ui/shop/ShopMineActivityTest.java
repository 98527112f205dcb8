/*
 * Robolectric tests for the merchant "mine" screen and its background service, run against a
 * seeded fake server. Each screen test builds ShopMineActivity through open(), which seeds the
 * store profile and waits until the header shows the shop name. The test then clicks rows and
 * buttons and checks the started intents, dialogs, toasts and the server's stored data. The
 * service test instead builds ShopService directly and advances the main looper clock to watch it
 * keep polling while signed in and stop itself once the shop session is cleared.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import live.LiveEventFilter;

/** M3-M5, M42: background polling service, log out, change password, the "mine" page, tool links and about. */
@RunWith(RobolectricTestRunner.class)
public class ShopMineActivityTest extends ShopScreenBase {

    /**
     * Seeded store profile: open is false, so the header reports the shop as resting, and openTime
     * and closeTime feed the hours line.
     */
    private static final String STORE = "{\"merchant\":{\"store\":{\"profile\":{\"shopName\":\"老王面馆\",\"open\":false,"
            + "\"address\":\"人民路 8 号\",\"openTime\":\"09:00\",\"closeTime\":\"21:00\"}}}}";

    private ShopMineActivity open() throws Exception {
        serve(STORE);
        ShopMineActivity a = Robolectric.buildActivity(ShopMineActivity.class, new Intent()).setup().get();
        // setup() returns before the profile request ends, so waiting on the header text is what
        // lets later assertions see loaded data.
        waitFor("header", () -> "老王面馆".contentEquals(a.shopNameView.getText()));
        return a;
    }

    @Test
    public void minePageShowsTheStoreAndOpensEachToolAndTheAboutDialog() throws Exception {
        ShopMineActivity a = open();
        // 休息中 follows from open:false in STORE.
        assertEquals("休息中", a.statusView.getText().toString());
        assertEquals("人民路 8 号", a.addressView.getText().toString());
        assertEquals("营业时间 09:00–21:00 · 取货地址与联系电话", a.hoursView.getText().toString());

        // ids and targets are parallel arrays, so entry i of one must match entry i of the other;
        // both the header and the profile row lead to ShopProfileActivity.
        int[] ids = {R.id.mine_header, R.id.mine_profile, R.id.mine_license, R.id.mine_decor, R.id.mine_create_order,
                R.id.mine_phrases, R.id.mine_finance, R.id.mine_stats, R.id.mine_reviews, R.id.mine_promotions};
        Class<?>[] targets = {ShopProfileActivity.class, ShopProfileActivity.class, ShopStoreActivity.class,
                ShopDecorActivity.class, ShopCreateOrderActivity.class, ShopPhrasesActivity.class, ShopFinanceActivity.class,
                ShopStatsActivity.class, ShopReviewsActivity.class, ShopPromotionsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            // getNextStartedActivity pops the oldest unread start, so each click is checked
            // against its own intent; a click that started nothing would give null here and fail
            // on getComponent.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(targets[i].getName(), next.getComponent().getClassName());
            // Of these rows only the licence one is checked for a section extra, which must be
            // license.
            if (ids[i] == R.id.mine_license) assertEquals("license", next.getStringExtra("section"));
        }

        a.findViewById(R.id.mine_about).performClick();
        // The about dialog is checked by the app name and version text it shows.
        String about = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(about, about.contains("帮小满商家版") && about.contains("版本 v1.61.3"));

        // a failed header load offers a retry
        server.stop();
        // With an empty seed there is no store profile to read, so the reload shows the failure
        // text and the status line turns into a retry label.
        serve("{}");
        a.load();
        waitFor("load failure", () -> "门店信息加载失败".contentEquals(a.shopNameView.getText()));
        assertEquals("重试", a.statusView.getText().toString());
    }

    @Test
    public void changePasswordSendsOldAndNewAndShowsTheServersAnswer() throws Exception {
        ShopMineActivity a = open();
        a.findViewById(R.id.mine_change_password).performClick();
        // Field 0 is the old password and field 1 the new one; the dialog is looked up afresh
        // because each click opens a new one.
        field(dialogView(), 0).setText("wrong99");
        field(dialogView(), 1).setText("newpass88");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused attempt must leave the stored password unchanged.
        assertEquals("pw123456", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());

        // Second attempt with the correct current password, which the server accepts and stores
        // the new one.
        a.findViewById(R.id.mine_change_password).performClick();
        field(dialogView(), 0).setText("pw123456");
        field(dialogView(), 1).setText("newpass88");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("updated", () -> "密码已更新".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass88", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());
    }

    @Test
    public void logOutStopsTheServiceEndsTheSessionAndReturnsToTheGate() throws Exception {
        ShopMineActivity a = open();
        a.findViewById(R.id.mine_logout).performClick();
        assertTrue(texts(dialogView()).contains("退出后将停止接收新订单提醒，确定退出吗？"));
        // Everything checked below is already done when this click returns, so no waitFor is
        // needed.
        pressPositive();

        // The first stopped service must be ShopService, so order alerts end with the session.
        assertEquals(ShopService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(Api.hasSession("shop"));
        Intent gate = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopGateActivity.class.getName(), gate.getComponent().getClassName());
        // Masking with the two flags tolerates other flags while requiring both, so the gate opens
        // in a fresh task with nothing left behind it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                gate.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        assertTrue(a.isFinishing());
    }

    @Test
    public void serviceRunsInTheForegroundPollsWhileSignedInAndStopsOnceSignedOut() throws Exception {
        // The service needs a running server but no seeded data.
        serve("{}");
        // LiveEventFilter.started is static, so it is reset before the run and again in finally to
        // keep this test's state out of others.
        LiveEventFilter.started = false;
        // startCommand(0, 1) delivers a start with no flags and start id 1, after which the
        // foreground notification is checked.
        ServiceController<ShopService> c = Robolectric.buildService(ShopService.class).create().startCommand(0, 1);
        try {
            ShopService s = c.get();
            Notification n = shadowOf(s).getLastForegroundNotification();
            assertNotNull(n);
            assertEquals("易达通商家版运行中", n.extras.getString(Notification.EXTRA_TITLE));
            // Running the queued main-looper tasks is what lets the service start live events.
            ShadowLooper.idleMainLooper();
            assertTrue(LiveEventFilter.started);
            assertFalse(shadowOf(s).isStoppedBySelf());
            // Advancing the clock by 60 seconds lets a delayed poll run; with the session still
            // present the service keeps running.
            ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
            assertFalse(shadowOf(s).isStoppedBySelf());

            Prefs.get().clearSession("shop");
            // Same 60-second advance after clearing the session: this time the poll finds no
            // session and the service stops itself.
            ShadowLooper.idleMainLooper(60, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(shadowOf(s).isStoppedBySelf());
        } finally {
            // Stops live events and destroys the service even when an assertion fails, so nothing
            // keeps running into later tests.
            Live.get().stop();
            LiveEventFilter.started = false;
            c.destroy();
        }
    }
}
