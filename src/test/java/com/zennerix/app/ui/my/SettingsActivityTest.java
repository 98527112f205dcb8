/*
 * Checks the settings screen in five areas: the about dialog with filing numbers, submitting and
 * revoking account deletion, editing message preferences through hour pickers, opening a policy
 * document, and logging out. Each test serves its own user record, signs in, opens the screen and
 * drives it through dialog clicks. It then checks request bodies, stored server data or started
 * intents. pickHour and settle0 serve the hour-list dialogs.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.CommonScreenTestBase;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.common.DocActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C38: settings: about with filings, account deletion and its cooling period, message preferences, docs, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends CommonScreenTestBase {

    @Test
    public void aboutShowsFilingsAndDeletionIsSubmitted() throws Exception {
        // The filings include an ICP number and an app number but no public-security one, so that
        // slot of the about dialog shows a placeholder.
        serve("{\"app\":{\"filings\":{\"filings\":{\"icp\":\"京ICP备00000001号\",\"appRecord\":\"京ICP备00000001号-2A\"}}},"
                + users("\"deletion\":{\"pending\":false,\"enabled\":true}") + "}");
        signIn();
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        // Waiting for icpRecord keeps the about dialog from opening before the filings have
        // loaded.
        await("filings", () -> !a.icpRecord.isEmpty());
        click(a, "关于邻里通");
        String d = dialogText();
        assertTrue(d, d.contains("ICP 备案：京ICP备00000001号\n公安备案：备案办理中\nApp 备案：京ICP备00000001号-2A"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();

        // With deletion enabled and not pending, the row shows the 7-day cooling period.
        assertTrue(screen(a), screen(a).contains("提交后冷静期 7 天"));
        click(a, "注销账号");
        assertTrue(dialogText(), dialogText().contains("提交注销申请"));
        click(dialogRoot(), "提交申请");
        awaitToast("注销申请已提交，7 天冷静期内可撤销");
        // The deletion request carries source app-settings, as does the cancel request in the next
        // test.
        assertEquals("app-settings", action("/api/me/deletion").getAsJsonObject("body").get("source").getAsString());

        click(a, "隐私政策");
        // The privacy link starts DocActivity and passes the page title as the title extra.
        Intent doc = shadowOf(a).getNextStartedActivity();
        assertEquals(DocActivity.class.getName(), doc.getComponent().getClassName());
        assertEquals("隐私政策", doc.getStringExtra("title"));
    }

    @Test
    public void pendingDeletionIsRevokedDuringCoolingPeriod() throws Exception {
        // pending true with remainingDays 3 switches the deletion row into revoke mode and shows
        // the days left.
        serve("{" + users("\"deletion\":{\"pending\":true,\"remainingDays\":3,\"cancel\":{}}") + "}");
        signIn();
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        awaitText(a, "冷静期剩余 3 天 · 点击撤销");
        click(a, "注销账号");
        assertTrue(dialogText(), dialogText().contains("撤销注销申请\n当前账号处于注销冷静期，剩余 3 天生效。"));
        click(dialogRoot(), "撤销申请");
        awaitToast("注销申请已撤销，账号继续正常使用");
        assertEquals("app-settings", action("/api/me/deletion/cancel").getAsJsonObject("body").get("source").getAsString());
    }

    @Test
    public void messagePreferencesAreEditedAndSaved() throws Exception {
        // Quiet hours start at 22 and end at 8 with every flag on; the test turns marketing off
        // and moves the window to 23 through 7.
        serve("{" + users("\"message-prefs\":{\"prefs\":{\"marketing\":true,\"quiet\":true,\"sms\":true,\"quietStart\":22,\"quietEnd\":8}}") + "}");
        signIn();
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        click(a, "消息接收偏好");
        await("prefs dialog", () -> dialogText().contains("消息接收偏好"));
        AlertDialog prefs = (AlertDialog) ShadowDialog.getLatestDialog();
        android.view.View root = prefs.getWindow().getDecorView();
        assertTrue(dialogText(), dialogText().contains("开启后 22:00 - 08:00 不推送消息"));
        click(root, "营销与活动消息");
        // Each time label opens an hour list; the end time (08:00) is changed first, then the
        // start (22:00).
        click(root, "08:00");
        pickHour(7);
        click(root, "22:00");
        pickHour(23);
        // The row now reads the new start, the separator and the new end.
        assertTrue(texts(root), texts(root).contains("23:00\n 至 \n07:00"));
        prefs.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("已保存，立即生效");
        // The saved prefs sit on the first user under message-prefs; quiet stays true because only
        // marketing was toggled.
        JsonObject saved = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("message-prefs");
        assertFalse(saved.get("marketing").getAsBoolean());
        assertEquals(23, saved.get("quietStart").getAsInt());
        assertEquals(7, saved.get("quietEnd").getAsInt());
        assertTrue(saved.get("quiet").getAsBoolean());
    }

    /**
     * Clicks the row at position hour, so row position is taken to equal the hour, as the picks 7
     * and 23 show; then runs the main looper so the choice takes effect.
     */
    private static void pickHour(int hour) {
        android.widget.ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, hour, hour);
        settle0();
    }

    /**
     * Runs the main-looper tasks that are already due, without moving the clock.
     */
    private static void settle0() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void logoutEndsBothSessionsAndRestartsMain() throws Exception {
        serve("{" + users("") + "}");
        signIn();
        SettingsActivity a = open(SettingsActivity.class, new Intent());
        click(a, "退出登录");
        click(dialogRoot(), "退出");
        // After logout the user session is gone, and MainActivity restarts with CLEAR_TASK so no
        // earlier screen stays in the task, while settings itself finishes.
        assertFalse(Api.hasSession("user"));
        Intent main = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(a.isFinishing());
    }
}
