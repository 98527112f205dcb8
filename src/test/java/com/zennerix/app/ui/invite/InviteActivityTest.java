/*
 * Checks the invite screen: it shows the user's own code, reward text and invite count, binds an
 * inviter's code, and shares the code through a chooser. A user who already has an inviter sees
 * the field filled and locked. A failed load shows a notice, and share is refused until a code has
 * loaded.
 */
package com.zennerix.app.ui.invite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zennerix.app.R;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C35: own invite code, reward and count; binding an inviter's code; sharing the code. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest extends CommonScreenTestBase {

    @Test
    public void showsCodeBindsInviterAndShares() throws Exception {
        serve("{" + users("\"invite\":{\"code\":\"ME8888\",\"reward\":\"每邀 1 人得 5 元券\",\"count\":3,\"bind\":{}}") + "}");
        signIn();
        InviteActivity a = open(InviteActivity.class, new Intent());
        awaitText(a, "ME8888");
        assertTrue(screen(a), screen(a).contains("ME8888\n每邀 1 人得 5 元券\n已邀请 3 人"));

        // Submitting with an empty field only shows a toast.
        a.findViewById(R.id.submitBtn).performClick();
        awaitToast("请输入邀请码");
        // The spaces around the input are trimmed before the code is sent.
        a.inviteInput.setText(" AB1234 ");
        a.findViewById(R.id.submitBtn).performClick();
        awaitToast("绑定成功");
        assertEquals("AB1234", action("/api/me/invite/bind").getAsJsonObject("body").get("code").getAsString());

        a.findViewById(R.id.shareBtn).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        // Share starts a chooser; the send intent wrapped inside it carries the code in its text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("ME8888"));
    }

    @Test
    public void boundInviterLocksTheFormAndFailureShowsNotice() throws Exception {
        serve("{" + users("\"invite\":{\"code\":\"ME8888\",\"inviter\":\"XY0001\"}") + "}");
        signIn();
        InviteActivity a = open(InviteActivity.class, new Intent());
        await("inviter", () -> "XY0001".equals(a.inviteInput.getText().toString()));
        // An existing inviter fills the field, and both the field and the submit button are
        // disabled.
        assertFalse(a.inviteInput.isEnabled());
        assertFalse(a.findViewById(R.id.submitBtn).isEnabled());

        // A new server seeded to fail GET /api/me/invite drives the load-failure notice; share
        // then shows a toast because no code has loaded.
        server.stop();
        serve("{\"_errors\":{\"GET /api/me/invite\":{\"status\":500,\"code\":\"X\",\"msg\":\"邀请服务维护\"}}}");
        InviteActivity b = open(InviteActivity.class, new Intent());
        awaitText(b, "邀请信息加载失败，请稍后再试");
        b.findViewById(R.id.shareBtn).performClick();
        awaitToast("邀请码加载中，请稍候");
    }
}
