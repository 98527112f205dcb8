/*
 * Drives the merchant entry screen under Robolectric against a seeded server, covering the privacy
 * consent dialog, the login sheet that opens when no shop session exists, and the routing that
 * follows once a session is in place. Each test seeds data with serve and builds the activity
 * through open. It then waits for the gate to finish and checks which screen it started or which
 * message it showed. The login sheet's fields and buttons are reached only by resource id, through
 * the type and tap helpers.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;


import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** C1 start and merchant gate, C2 privacy consent, C4 log in by password or SMS code from the gate. */
@RunWith(RobolectricTestRunner.class)
public class ShopGateActivityTest extends ShellTestBase {

    /**
     * One merchant account with role shop; its phone and password are the credentials used both by
     * the password login and by the sessions created ahead of time.
     */
    private static final String MERCHANT = "{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"secret1\"}";

    /**
     * setup carries the activity through create, start and resume, so the consent dialog or the
     * session check has already begun when this returns.
     */
    private ShopGateActivity open() {
        return Robolectric.buildActivity(ShopGateActivity.class).setup().get();
    }

    private static void type(Dialog sheet, int id, String text) {
        ((EditText) sheet.findViewById(id)).setText(text);
    }

    private static void tap(Dialog sheet, int id) {
        sheet.findViewById(id).performClick();
    }

    @Test
    public void consentThenPasswordLoginOpensTheWorkbench() throws Exception {
        // The store is open and needs no setup, so after login the gate should go straight to the
        // workbench.
        serve("{\"users\":[" + MERCHANT + "],\"merchant\":{\"store\":{\"store\":{\"id\":\"s1\",\"status\":\"open\"},\"needSetup\":false}}}");
        ShopGateActivity gate = open();
        assertTrue(screen(gate).contains("易达通商家版"));
        assertTrue(dialogText().contains("欢迎使用易达通商家版"));
        // Accepting consent is stored in Prefs before any login happens; the decline test checks
        // that the flag stays false otherwise.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Prefs.get().isPrivacyAgreed());

        // no session: the check answers NEED_LOGIN and the merchant login sheet opens
        await("login sheet", () -> dialogText().contains("登录商家端"));
        Dialog sheet = dialog();
        tap(sheet, 2131231992); // 密码登录
        type(sheet, 2131231181, "13800000001");
        type(sheet, 2131231180, "secret1");
        ((CheckBox) sheet.findViewById(2131231027)).setChecked(true);
        // The agreement box was ticked just above; the SMS test shows that without it the login is
        // refused with a toast.
        tap(sheet, 2131230908);

        await("workbench", () -> gate.isFinishing());
        assertEquals("已进入商家端", ShadowToast.getTextOfLatestToast());
        assertTrue(Api.hasSession("shop"));
        assertFalse(sheet.isShowing());
        assertEquals(ShopHomeActivity.class.getName(), startedClass(gate));
    }

    @Test
    public void gateRoutesByStoreStateOrFailure() throws Exception {
        // Four store answers, each paired with the entry at the same index in expect: setup
        // needed, no store at all, a banned store, and a failing store request.
        String[] stores = {
                "\"merchant\":{\"store\":{\"needSetup\":true,\"store\":{\"id\":\"s1\",\"status\":\"open\"}}}",
                "\"merchant\":{\"store\":{\"needSetup\":false}}",
                "\"merchant\":{\"store\":{\"store\":{\"id\":\"s1\",\"status\":\"banned\"}}}",
                "\"_errors\":{\"GET /api/merchant/store\":{\"status\":500,\"code\":\"DOWN\",\"msg\":\"服务维护中\"}}"};
        String[] expect = {ShopStoreActivity.class.getName(), ShopStoreActivity.class.getName(), "门店已被平台封禁", "服务维护中"};
        for (int i = 0; i < stores.length; i++) {
            // Each pass starts a fresh server with its own seed; on the first pass there may be
            // none to stop.
            if (server != null) server.stop();
            serve("{\"users\":[" + MERCHANT + "]," + stores[i] + "}");
            // Consent and a live shop session are set up front, so the gate skips the dialog and
            // the sheet and goes straight to the store check.
            Prefs.get().setPrivacyAgreed(true);
            Api.loginWithPhone("shop", "13800000001", "secret1");
            ShopGateActivity gate = open();
            await("route " + i, gate::isFinishing);
            String started = startedClass(gate);
            // Cases 0 and 1 both lead to store setup. Cases 2 and 3 start nothing: the ban is
            // shown in a dialog, and the server error's msg in a toast.
            if (i < 2) {
                assertEquals(expect[i], started);
            } else {
                assertNull(started);
                String shown = i == 2 ? dialogText() : ShadowToast.getTextOfLatestToast();
                assertTrue(shown, shown.contains(expect[i]));
            }
        }
    }

    @Test
    public void declineOrLeavingTheLoginSheetClosesTheGate() throws Exception {
        serve("{\"merchant\":{\"store\":{\"needSetup\":true}}}");
        ShopGateActivity gate = open();
        // Declining consent closes the gate at once and leaves the flag unset, so the next open
        // asks again.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(gate.isFinishing());
        assertFalse(Prefs.get().isPrivacyAgreed());

        Prefs.get().setPrivacyAgreed(true);
        ShopGateActivity again = open();
        await("login sheet", () -> dialogText().contains("登录商家端"));
        assertFalse(again.isFinishing());
        tap(dialog(), 2131230907); // close without signing in
        settle();
        // Once the sheet is closed the gate finishes without starting any screen.
        assertTrue(again.isFinishing());
        assertNull(startedClass(again));
    }

    @Test
    public void loginSheetChecksInputThenSmsCodeSignsUpANewMerchant() throws Exception {
        serve("{\"merchant\":{\"store\":{\"needSetup\":true}}}");
        Prefs.get().setPrivacyAgreed(true);
        ShopGateActivity gate = open();
        await("login sheet", () -> dialogText().contains("未注册手机号将自动创建商家端账号"));
        Dialog sheet = dialog();
        // The checks run in a fixed order: phone number, then the agreement box, then a six-digit
        // code. Each tap here trips the next check, as the two-digit code 12 does.
        tap(sheet, 2131230908);
        assertEquals("请输入 11 位手机号", ShadowToast.getTextOfLatestToast());
        type(sheet, 2131231181, "13900000002");
        tap(sheet, 2131230908);
        assertEquals("请先勾选同意《用户协议》《隐私政策》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) sheet.findViewById(2131231027)).setChecked(true);
        type(sheet, 2131231179, "12");
        tap(sheet, 2131230908);
        assertEquals("请输入 6 位验证码", ShadowToast.getTextOfLatestToast());

        // send the code; the stand-in prints the one it "sent"
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // System.out is swapped for a buffer so the code sent for this phone can be read back; the
        // finally block restores it even if the wait fails.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            tap(sheet, 2131230975);
            await("code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setOut(out);
        }
        // After a send, the send button stays disabled.
        assertFalse(sheet.findViewById(2131230975).isEnabled());
        // The six digits printed after the phone number are typed in as the code.
        Matcher m = Pattern.compile("SMS code for 13900000002: (\\d{6})").matcher(printed.toString("UTF-8"));
        assertTrue(m.find());
        type(sheet, 2131231179, m.group(1));
        tap(sheet, 2131230908);

        // An unregistered phone signs in through the code and gets a new merchant account.
        await("signed in", gate::isFinishing);
        assertEquals("已进入商家端", ShadowToast.getTextOfLatestToast());
        // a new account has no password yet: set one first, then the gate goes on to store setup
        assertEquals(ShopStoreActivity.class.getName(), startedClass(gate));
        assertEquals("com.zennerix.app.ui.SetPasswordActivity", startedClass(gate));
    }
}
