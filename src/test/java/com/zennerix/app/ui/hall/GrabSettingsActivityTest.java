/*
 * Checks the hall settings screen: filters loaded from the server and written to Prefs, local
 * changes synced back, home address taken from the current location fix, and the strong new-order
 * alert toggle. Each test seeds worker data and builds the activity through open(). Later checks
 * read server.data() to see what the screen saved. Sort and skill-only are kept in Prefs, while
 * the sync writes the distance and reward filters to the server.
 */
package com.zennerix.app.ui.hall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.request.WorkerStandIn;

/** Hall filters and sorting with cloud sync (W30), home address (W31), strong alerts (W32). */
@RunWith(RobolectricTestRunner.class)
public class GrabSettingsActivityTest extends WorkerStandIn {

    /**
     * Seeds the server and then builds and starts the activity, so its load reads the seeded data.
     */
    private GrabSettingsActivity open(String seed) throws Exception {
        serve(seed);
        GrabSettingsActivity a = Robolectric.buildActivity(GrabSettingsActivity.class).setup().get();
        return a;
    }

    @Test
    public void cloudFiltersLoadAndSyncBackWithLocalSort() throws Exception {
        GrabSettingsActivity a = open("{\"worker\":{\"filters\":{\"filters\":{\"minReward\":20,\"maxDist\":5,\"appointOnly\":true}}}}");
        await("cloud filters", () -> "5 公里内".contentEquals(a.maxDistView.getText()));
        assertEquals("¥20 起", a.minRewardView.getText().toString());
        assertEquals("已开启", a.reservationView.getText().toString());
        // Loaded cloud filters are also copied into local prefs.
        assertEquals(20, Prefs.get().getGrabMinReward());
        assertEquals(5, Prefs.get().getGrabMaxDistKm());

        View root = a.getWindow().getDecorView();
        click(root, "最大接单距离");
        ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.searchEdit)).setText("10");
        ShadowDialog.getLatestDialog().findViewById(R.id.modalConfirm).performClick();
        click(root, "赏金最高");
        // The sort choice is stored locally as reward.
        assertEquals("reward", Prefs.get().getGrabSort());
        click(root, "仅看技能匹配");
        assertTrue(Prefs.get().isGrabSkillOnly());
        assertEquals("已开启", a.skillOnlyView.getText().toString());
        // The server had appointOnly true, so this tap turns reservation-only off; the reopened
        // screen later shows it as off.
        click(root, "仅看预约单");

        click(root, "同步到云端");
        await("sync", () -> toasts().contains("✅ 已同步到云端，大厅按此过滤"));
        JsonObject saved = server.data().getAsJsonObject("worker").getAsJsonObject("filters").getAsJsonObject("filters");
        // After the sync, the server keeps the new maxDist of 10, the loaded minReward of 20, and
        // type all, a field the seed did not have.
        assertEquals(10, saved.get("maxDist").getAsInt());
        assertEquals(20, saved.get("minReward").getAsInt());
        assertEquals("all", saved.get("type").getAsString());
        // reopened with local prefs cleared, the screen shows what the server kept
        Prefs.get().setGrabMaxDistKm(0);
        GrabSettingsActivity b = Robolectric.buildActivity(GrabSettingsActivity.class).setup().get();
        await("saved filters", () -> "10 公里内".contentEquals(b.maxDistView.getText()));
        assertEquals("已关闭", b.reservationView.getText().toString());
    }

    @Test
    public void homeAddressFromCurrentFixAndAlertToggle() throws Exception {
        GrabSettingsActivity a = open("{\"worker\":{}}");
        View root = a.getWindow().getDecorView();
        click(root, "家庭地址");
        clickInDialog("用当前定位设为家庭地址");
        // With no location fix, setting home from the current position is refused with a toast.
        assertTrue(toasts().contains("暂无定位信息，请使用其他方式设置"));

        // Setting coordinates on Api.me provides a fix; the home is then saved under worker.home
        // with exactly these values.
        Api.me.lat = 33.5;
        Api.me.lng = 119.1;
        click(root, "家庭地址");
        clickInDialog("用当前定位设为家庭地址");
        await("home saved", () -> "已设置（收工顺路启用）".contentEquals(a.homeStatusView.getText()));
        JsonObject home = server.data().getAsJsonObject("worker").getAsJsonObject("home");
        assertEquals(33.5, home.get("lat").getAsDouble(), 1e-9);
        assertEquals(119.1, home.get("lng").getAsDouble(), 1e-9);

        // Strong alerts start on, with sound; choosing the current-state item in the dialog turns
        // them off both in Prefs and on screen.
        assertEquals("已开启 · 有声", a.gigAlertView.getText().toString());
        click(root, "新单强提醒");
        clickInDialog("强提醒：已开启");
        assertFalse(Prefs.get().isGigAlertOn());
        assertEquals("已关闭", a.gigAlertView.getText().toString());
    }
}
