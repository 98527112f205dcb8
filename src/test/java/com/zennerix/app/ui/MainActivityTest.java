/*
 * Covers MainActivity's first-run consent, its tabs and message badge, the update flow from offer
 * through download and install, and referral links. Each test seeds its own server.
 * resetUpdateState restores the update state and flags, which MainActivity keeps in static fields
 * that outlive one test. open builds the activity through resume, and agreedAndGuided sets the
 * Prefs flags that let it skip consent and the guide. Dialogs, toasts and started intents are read
 * through Robolectric shadows using the ShellTestBase helpers.
 */
package com.zennerix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.guide.GuideActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.chat.ChatListFragment;
import app.home.GridFragment;
import app.order.OrderListFragment;
import app.settings.actions.ProfileFragment;
import app.ui.UpdateState;

/** C2 consent on the shell, C3 main shell tabs and badge, C6 update check/download/install, C8 referral link. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ShellTestBase {

    @Before
    public void resetUpdateState() {
        UpdateState s = MainActivity.updateState;
        // status goes back to 1, the value the skip test later waits for once a check has
        // answered. Every version code goes to 0, so no version counts as latest, skipped,
        // downloaded or pending.
        s.status = 1;
        s.lastTime = 0;
        s.latestCode = s.skippedCode = s.downloadedCode = s.pendingCode = 0;
        // Clearing updateDialog keeps a dialog left over from an earlier test from being treated
        // as the current one.
        MainActivity.upgradeInProgress = false;
        MainActivity.pendingExit = false;
        MainActivity.updateDialog = null;
    }

    private MainActivity open(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void agreedAndGuided() {
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
    }

    @Test
    public void firstRunConsentOpensGuideAndTabsSwitchFragments() throws Exception {
        serve("{}");
        MainActivity main = open(new Intent());
        // With no stored consent the shell opens on the welcome dialog. The positive button
        // records agreement and starts GuideActivity.
        assertTrue(dialogText().contains("欢迎使用悦达"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Prefs.get().isPrivacyAgreed());
        assertEquals(GuideActivity.class.getName(), startedClass(main));

        // The shell starts on GridFragment. The loop visits the other three tabs and then home
        // again. settle after each click lets the fragment change take effect before its type, the
        // selected state and visibility are checked.
        assertTrue(main.currentFragment instanceof GridFragment);
        int[] tabs = {R.id.tabCategory, R.id.tabMessages, R.id.tabProfile, R.id.tabHome};
        Class<?>[] shown = {OrderListFragment.class, ChatListFragment.class, ProfileFragment.class, GridFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            settle();
            assertTrue(shown[i].getSimpleName(), shown[i].isInstance(main.currentFragment));
            assertTrue(main.findViewById(tabs[i]).isSelected());
            assertTrue(main.currentFragment.isVisible());
        }
        // Four fragments after visiting every tab, with home visited twice, shows that each tab's
        // fragment is created once and kept.
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());

        TextView badge = main.findViewById(R.id.badgeText);
        // Counts above 99 are capped, so 150 shows as 99+, and a count of 0 hides the badge.
        main.updateMessageBadge(150);
        assertEquals("99+", badge.getText().toString());
        main.updateMessageBadge(0);
        assertEquals(View.GONE, badge.getVisibility());

        // a start that asks for the messages opens on them
        MainActivity toMessages = open(new Intent().putExtra("goMessages", true));
        settle();
        assertTrue(toMessages.currentFragment instanceof ChatListFragment);
        assertTrue(toMessages.findViewById(R.id.tabMessages).isSelected());
    }

    @Test
    public void declinedConsentLeavesTheApp() throws Exception {
        serve("{}");
        MainActivity main = open(new Intent());
        // Declining finishes the activity, leaves consent unset and starts no other activity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());
        assertFalse(Prefs.get().isPrivacyAgreed());
        assertNull(startedClass(main));
    }

    @Test
    public void updateIsOfferedDownloadedAndInstalledOnceAllowed() throws Exception {
        serve("{\"app\":{\"version\":{\"update\":{\"latestCode\":1000,\"latestName\":\"2.0.0\","
                + "\"note\":\"通用说明\",\"merchantNote\":\"商家版更新说明\",\"userNote\":\"用户版说明\"}}}}");
        // the package the stand-in serves: 1.5 MiB, under the app's own base URL
        JsonObject up = new JsonObject();
        // Uploads 1536 × 1024 zero bytes as a data URL; the server answers with the URL of the
        // stored file.
        up.addProperty("data", Api.toDataUrl(new byte[1536 * 1024]));
        String url = Api.request("POST", "/api/upload/base64", up).get("url").getAsString();
        // Only the path is stored as the update URL, so the download goes to the app's own base
        // URL.
        JsonObject patch = com.google.gson.JsonParser.parseString("{\"update\":{\"url\":\"" + Uri.parse(url).getPath() + "\"}}").getAsJsonObject();
        Api.request("PUT", "/api/app/version", patch);
        agreedAndGuided();

        MainActivity main = open(new Intent());
        // Waits for the update layout itself, not just any dialog.
        await("update dialog", () -> dialog() != null && dialog().findViewById(R.id.version_name) != null);
        Dialog d = dialog();
        assertEquals("v2.0.0", ((TextView) d.findViewById(R.id.version_name)).getText().toString());
        // This edition shows merchantNote rather than note or userNote. With no minCode the offer
        // is not forced, so the force tag is hidden and the later button is shown.
        assertEquals("商家版更新说明", ((TextView) d.findViewById(R.id.note_text)).getText().toString());
        assertEquals(View.GONE, d.findViewById(R.id.force_tag).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.later_btn).getVisibility());

        d.findViewById(R.id.update_btn).performClick();
        // The download counts as done once downloadedCode is 1000 and the in-progress flag is
        // clear. The code is then saved in the bxm_update prefs, and the file holds all 1,572,864
        // bytes.
        await("downloaded", () -> MainActivity.updateState.downloadedCode == 1000 && !MainActivity.upgradeInProgress);
        settle();
        assertEquals(1000, main.getSharedPreferences("bxm_update", 0).getInt("downloadedCode", 0));
        assertEquals(1536 * 1024, MainActivity.getApkFile(main, 1000).length());
        // no install permission yet: the system setting is opened, and the install waits for the return
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请允许「悦达」安装应用"));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(6, MainActivity.updateState.status);

        // Granting the permission and calling checkPendingInstall stands in for the return from
        // settings. It starts a view intent for the package through the app's FileProvider.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        main.checkPendingInstall();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.zennerix.app.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void forcedUpdateStaysAndASkippedVersionIsNotOfferedAgain() throws Exception {
        // minCode 999 below latestCode 1000 makes the offer forced; the download URL points to a
        // different host.
        serve("{\"app\":{\"version\":{\"update\":{\"latestCode\":1000,\"minCode\":999,\"url\":\"https://elsewhere.example/x.apk\"}}}}");
        agreedAndGuided();
        MainActivity main = open(new Intent());
        await("forced dialog", () -> dialog() != null && dialog().findViewById(R.id.force_tag) != null);
        Dialog d = dialog();
        assertEquals(View.VISIBLE, d.findViewById(R.id.force_tag).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.later_btn).getVisibility());
        // With no latestName the version shows as v plus the code, and with no note a default
        // sentence is shown.
        assertEquals("v1000", ((TextView) d.findViewById(R.id.version_name)).getText().toString());
        assertEquals("发现新版本，建议尽快更新。", ((TextView) d.findViewById(R.id.note_text)).getText().toString());
        d.findViewById(R.id.update_btn).performClick();
        // The update is refused for that URL: a toast points to the website and no upgrade starts.
        assertEquals("下载地址异常，请选择「去官网更新」", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.upgradeInProgress);
        d.dismiss();
        main.finish();

        // a version the user put off is not offered again by a background check
        server.stop();
        serve("{\"app\":{\"version\":{\"update\":{\"latestCode\":1000,\"note\":\"说明\"}}}}");
        // The update state is reset as if for a new test, so the earlier forced offer does not
        // affect this one.
        resetUpdateState();
        MainActivity next = open(new Intent());
        await("offer", () -> dialog() != null && dialog() != d && dialog().findViewById(R.id.later_btn) != null);
        Dialog offer = dialog();
        // Later closes the offer and records 1000 as skippedCode.
        offer.findViewById(R.id.later_btn).performClick();
        assertFalse(offer.isShowing());
        assertEquals(1000, MainActivity.updateState.skippedCode);
        // lastTime is cleared so that the non-forced background check actually asks the server.
        MainActivity.updateState.lastTime = 0;
        MainActivity.checkForUpdate(next, false, null);
        await("check answered", () -> MainActivity.updateState.status == 1);
        settle();
        // dialog() returns only a showing dialog, and the put-off offer is closed, so no new offer
        // was shown.
        assertTrue(dialog() == null || dialog() == offer);
    }

    @Test
    public void referralLinkKeepsTheTokenAndSwitchesToTheUserRole() throws Exception {
        serve("{}");
        agreedAndGuided();
        // The referral path carries the token abc123 as its last segment.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bxm://information-service/referral/abc123"));
        MainActivity main = open(link);
        assertEquals("abc123", Prefs.get().getInformationServiceInviteToken());
        assertEquals("user", Prefs.get().getMode());
        assertEquals("user", Api.roleMode);
        // this edition signs in merchants only
        assertEquals("请使用用户版 App 登录", ShadowToast.getTextOfLatestToast());
        // Without a user session, nothing is started.
        assertNull(startedClass(main));

        // with a user session the link goes on to the gate; a link of another shape is left alone
        Prefs.get().setSession("user", "tok", "{}");
        main.onNewIntent(new Intent(link));
        assertEquals(ShopGateActivity.class.getName(), startedClass(main));
        // A path that is not a referral starts nothing and leaves the saved token unchanged.
        main.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bxm://information-service/other/zzz")));
        assertNull(startedClass(main));
        assertEquals("abc123", Prefs.get().getInformationServiceInviteToken());
    }
}
