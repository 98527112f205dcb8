package com.zennerix.app.ui.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

/** C27: chat with the other party of an order: history sides, text/emoji/quick phrase/image sends, live messages, read marks. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest extends CommonScreenTestBase {

    // The stand-in gives the first conversation it creates id 1000: the seeded conversation 1000 stands for
    // the one the server reopens for this peer and order.
    private static final String SEED = "{\"conversations\":[{\"id\":\"1000\",\"peer\":{\"id\":\"w1\",\"nick\":\"李师傅\"},\"messages\":["
            + "{\"id\":\"m1\",\"from\":\"w1\",\"text\":\"您好\",\"ts\":1765000000000},"
            + "{\"id\":\"m2\",\"from\":\"u1\",\"text\":\"在吗\",\"ts\":1765000060000}]}],";

    @Test
    public void sendsTextEmojiPhraseAndImageAndShowsOwnMessagesOnTheRight() throws Exception {
        serve(SEED + users("") + "}");
        signIn();
        ChatActivity a = open(ChatActivity.class, new Intent().putExtra("peerId", "w1").putExtra("peerName", "李师傅").putExtra("orderId", "o1"));
        await("conversation", () -> "1000".equals(a.chatId));
        awaitText(a, "还没有消息");
        await("marked read", () -> action("/api/conversations/1000/read") != null);

        a.inputField.setText("你好");
        a.inputField.setSelection(2);
        a.emojiBtn.performClick();
        click(a.emojiPanel, "😀");
        a.findViewById(R.id.sendBtn).performClick();
        assertEquals("", a.inputField.getText().toString());
        awaitText(a, "在吗");
        JsonObject sent = lastSent();
        assertEquals("你好😀", sent.get("text").getAsString());
        assertEquals(Gravity.END, side(a, "在吗"));
        assertEquals(Gravity.START, side(a, "您好"));

        click(a, "我已经到了");
        await("phrase sent", () -> "我已经到了".equals(lastSent().get("text").getAsString()));

        Uri pic = Uri.parse("content://test/pic.png");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        new app.chat.ImagePickCallback(a).onActivityResult(pic);
        await("image sent", () -> "image".equals(lastSent().get("type").getAsString()));
        assertTrue(lastSent().get("url").getAsString().startsWith(server.baseUrl() + "/uploads/"));
    }

    @Test
    public void liveMessageIsAppendedOnceAndMarkedRead() throws Exception {
        serve(SEED + users("") + "}");
        signIn();
        ChatActivity a = open(ChatActivity.class, new Intent().putExtra("peerId", "w1"));
        await("conversation", () -> "1000".equals(a.chatId));
        settle();
        int reads = count("/api/conversations/1000/read");
        JsonObject ev = JsonParser.parseString("{\"convId\":\"1000\",\"msg\":{\"from\":\"w1\",\"text\":\"马上到\",\"ts\":1765000120000}}").getAsJsonObject();
        a.liveListener.onEvent("msg", null, ev);
        a.liveListener.onEvent("msg", null, ev);
        a.liveListener.onEvent("msg", null, JsonParser.parseString("{\"convId\":\"2000\",\"msg\":{\"from\":\"w1\",\"text\":\"别的会话\"}}").getAsJsonObject());
        assertEquals(1, a.messageAdapter.getItemCount());
        assertEquals(View.GONE, a.emptyView.getVisibility());
        awaitText(a, "马上到");
        await("marked read", () -> count("/api/conversations/1000/read") == reads + 2);
        assertEquals(Gravity.START, side(a, "马上到"));

        ChatActivity withPhone = open(ChatActivity.class, new Intent().putExtra("peerId", "w1").putExtra("peerPhone", "13900000000"));
        withPhone.findViewById(R.id.phoneTop).performClick();
        Intent dial = shadowOf(withPhone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
        assertEquals(View.GONE, a.findViewById(R.id.phoneTop).getVisibility());

        assertTrue(open(ChatActivity.class, new Intent()).isFinishing());
    }

    @After
    public void closeChat() {
        com.zennerix.app.data.Notifier.setChatOpen(null);
    }

    /** The newest message the stand-in holds for the conversation. */
    private JsonObject lastSent() {
        com.google.gson.JsonArray msgs = server.data().getAsJsonArray("conversations").get(0).getAsJsonObject().getAsJsonArray("messages");
        return msgs.get(msgs.size() - 1).getAsJsonObject();
    }

    private int count(String path) {
        int n = 0;
        for (JsonObject x : server.actions()) if (path.equals(x.get("path").getAsString())) n++;
        return n;
    }

    private static int side(ChatActivity a, String text) {
        screen(a);
        View bubble = find(a.messageList, text);
        return ((LinearLayout) bubble.getParent()).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }
}
