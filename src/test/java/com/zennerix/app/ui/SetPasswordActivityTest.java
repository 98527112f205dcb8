/*
 * Drives the password screen in a signed-in session. Each test seeds a server with one shop user
 * whose password is oldpass1, logs in by phone, builds the activity, and then types into its two
 * inputs. Results are read from the error text, the latest toast, whether the screen is finishing,
 * and the user record the server stores.
 */
package com.zennerix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonObject;
import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Api;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C5 set or change the login password. */
@RunWith(RobolectricTestRunner.class)
public class SetPasswordActivityTest extends ShellTestBase {

    /**
     * The extra seed is spliced in before the closing brace, so a caller passes a leading comma
     * plus more top-level keys, such as an _errors map. Login runs before the activity is built,
     * so the screen opens already signed in.
     */
    private SetPasswordActivity signedInScreen(String extraSeed) throws Exception {
        serve("{\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"oldpass1\"}]" + extraSeed + "}");
        Api.loginWithPhone("shop", "13800000001", "oldpass1");
        return Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
    }

    /**
     * Fills both fields, then fires IME_ACTION_DONE on the confirm input; in these tests the
     * keyboard's done action submits the form, not a button.
     */
    private static void enter(SetPasswordActivity a, String pwd, String confirm) {
        a.passwordInput.setText(pwd);
        a.confirmInput.setText(confirm);
        a.confirmInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void changesThePasswordAfterCheckingLengthAndConfirmation() throws Exception {
        SetPasswordActivity a = signedInScreen("");
        assertTrue(screen(a).contains("修改登录密码"));
        // The two entries match but are three characters long, so only the 6-32 length rule can
        // fail.
        enter(a, "abc", "abc");
        assertEquals("密码长度需为 6-32 位", a.errorText.getText().toString());
        // Both lengths are valid but the two entries differ, so the mismatch message replaces the
        // length message.
        enter(a, "newpass2", "newpass3");
        assertEquals("两次输入的密码不一致", a.errorText.getText().toString());
        enter(a, "newpass2", "newpass2");
        assertEquals(View.GONE, a.errorText.getVisibility());
        // The save finishes asynchronously, and the activity finishing is the sign that it
        // completed.
        await("saved", a::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        JsonObject user = server.data().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("newpass2", user.get("password").getAsString());
    }

    @Test
    public void serverRefusalStaysOnScreenAndSkipCloses() throws Exception {
        SetPasswordActivity a = signedInScreen(",\"_errors\":{\"POST /api/auth/set-password\":"
                + "{\"status\":400,\"code\":\"WEAK\",\"msg\":\"密码过于简单\"}}");
        enter(a, "123456", "123456");
        // The _errors entry makes the set-password POST answer 400 with its message, which the
        // screen shows in errorText.
        await("refused", () -> a.errorText.getVisibility() == View.VISIBLE);
        assertEquals("密码过于简单", a.errorText.getText().toString());
        assertFalse(a.isFinishing());
        // The refused request leaves the stored password as seeded.
        assertEquals("oldpass1", server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("password").getAsString());

        // Skipping closes the screen and saves nothing.
        clickText(a, "跳过");
        assertTrue(a.isFinishing());
        assertEquals("已跳过，密码未修改", ShadowToast.getTextOfLatestToast());
    }
}
