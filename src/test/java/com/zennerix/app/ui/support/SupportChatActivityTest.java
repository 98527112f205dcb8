/*
 * Runs the support chat screen against a seeded server. The first test loads two history messages
 * and checks the online status, the linked order line and the read mark. It then builds text from
 * a quick phrase plus an emoji, sends it, and sends an image through the picker. Finally it
 * reopens the chat to check own-message alignment and the stored image message. The second test
 * makes both the session and online requests fail with status 500, then checks the error card and
 * the offline text.
 */
package com.zennerix.app.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.zennerix.app.R;
import com.zennerix.app.model.SupportMsg;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/** C28: support chat: online status, history (support vs own), read mark, text with quick text and emoji, image, and the error card. */
@RunWith(RobolectricTestRunner.class)
public class SupportChatActivityTest extends CommonScreenTestBase {

    @Test
    public void showsHistoryAndSendsTextAndImage() throws Exception {
        serve("{\"support\":{\"online\":{\"online\":true},\"session\":{\"session\":{\"msgs\":["
                + "{\"role\":\"admin\",\"text\":\"您好，请问有什么可以帮您？\",\"ts\":1765000000000},"
                + "{\"role\":\"user\",\"from\":\"u1\",\"text\":\"外卖没送到\",\"ts\":1765000060000}]}}}}");
        // The orderId extra produces the linked order line at the top of the chat.
        SupportChatActivity a = open(SupportChatActivity.class, new Intent().putExtra("orderId", "o7"));
        awaitText(a, "外卖没送到");
        awaitText(a, "在线 · 欢迎咨询");
        assertTrue(screen(a), screen(a).contains("咨询订单：o7  ›"));
        // Opening the chat posts a read mark to the session's read path.
        await("read mark", () -> action("/api/support/session/read") != null);

        // Tapping the quick phrase fills the input, and the emoji tap appends to it, giving the
        // combined text.
        click(a, "退款与售后");
        a.findViewById(R.id.btn_emoji).performClick();
        click(a.findViewById(R.id.emoji_panel), "👍");
        assertEquals("退款与售后👍", a.input.getText().toString());
        a.findViewById(R.id.btn_send).performClick();
        // Sending clears the input at once; the test then waits until the input is enabled again
        // before the next send.
        assertEquals("", a.input.getText().toString());
        awaitText(a, "退款与售后👍");
        await("input back", () -> a.input.isEnabled());

        Uri pic = Uri.parse("content://test/support.jpg");
        // The picked URI is backed by three bytes, which is enough for the content resolver to
        // read something.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(new byte[]{9, 8, 7}));
        a.findViewById(R.id.btn_image).performClick();
        // The image button starts a pick for result, and returning that request with the URI sends
        // the image.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(pic));
        // Four items: two from history, the sent text and the image.
        await("image shown", () -> a.adapter.getItemCount() == 4);

        // This time there is no orderId, and the chat must show both sent messages, which come
        // back from the server.
        SupportChatActivity again = open(SupportChatActivity.class, new Intent());
        awaitText(again, "退款与售后👍");
        // Own messages are placed at the end, so the bubble parent's gravity, masked to its
        // horizontal part, is END.
        assertEquals(Gravity.END, ((LinearLayout) find(again.messageList, "退款与售后👍").getParent()).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        // Index 3, the fourth item, is the image, and it must be marked as own with an uploads URL
        // on the server.
        SupportMsg image = (SupportMsg) again.adapter.items.get(3);
        assertTrue(image.mine && "image".equals(image.type) && image.url.startsWith(server.baseUrl() + "/uploads/"));
    }

    @Test
    public void failedHistoryShowsErrorCardAndOfflineStatus() throws Exception {
        // The _errors map keys a method and path to the status, code and message the server
        // answers with.
        serve("{\"_errors\":{\"GET /api/support/session\":{\"status\":500,\"code\":\"X\",\"msg\":\"客服系统维护\"},"
                + "\"GET /api/support/online\":{\"status\":500,\"code\":\"X\",\"msg\":\"x\"}}}");
        SupportChatActivity a = open(SupportChatActivity.class, new Intent());
        awaitText(a, "消息加载失败：客服系统维护");
        // The list is hidden while the error card shows the server's message.
        assertEquals(View.GONE, a.messageList.getVisibility());
        // The failed online request leads to the offline text.
        assertTrue(screen(a), screen(a).contains("留言后会尽快回复"));
    }
}
