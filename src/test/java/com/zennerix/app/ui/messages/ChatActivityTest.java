/*
 * Checks the order chat screen: it finds the existing conversation, draws each message on the
 * sender's side, and sends text, emoji, quick phrases and images as the user's own messages. It
 * also checks that reopening shows the stored history, that a live message is added once and
 * marked read, and that the phone button dials. The side helper reads the horizontal gravity of a
 * bubble's parent row: END for the user's own messages, START for the peer's. lastSent and count
 * read what the test server stored and the actions it recorded. After each test, Notifier's open
 * chat is reset.
 */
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

    /**
     * Conversation cv1 for order o1 with peer w1: m1 comes from the peer, m2 from u1, which is
     * drawn on the user's own side. The string is left open so each test can append users("") and
     * the closing brace.
     */
    private static final String SEED = "{\"conversations\":[{\"id\":\"cv1\",\"orderId\":\"o1\",\"peerId\":\"w1\",\"peer\":{\"id\":\"w1\",\"nick\":\"李师傅\"},\"msgs\":["
            + "{\"id\":\"m1\",\"from\":\"w1\",\"text\":\"您好\",\"ts\":1765000000000},"
            + "{\"id\":\"m2\",\"from\":\"u1\",\"text\":\"在吗\",\"ts\":1765000060000}]}],";

    @Test
    public void showsHistoryAndSendsTextEmojiPhraseAndImageAsOwnMessages() throws Exception {
        serve(SEED + users("") + "}");
        signIn();
        Intent chat = new Intent().putExtra("peerId", "w1").putExtra("peerName", "李师傅").putExtra("orderId", "o1");
        ChatActivity a = open(ChatActivity.class, chat);
        awaitText(a, "在吗");
        // Opening with this peer and order finds the existing cv1; the final check confirms there
        // is still only one conversation.
        assertEquals("cv1", a.chatId);
        assertEquals(Gravity.END, side(a, "在吗"));
        assertEquals(Gravity.START, side(a, "您好"));
        await("marked read", () -> action("/api/conversations/cv1/read") != null);

        a.inputField.setText("你好");
        // The cursor is placed after 你好, so the emoji is inserted there and the sent text becomes
        // 你好😀.
        a.inputField.setSelection(2);
        a.emojiBtn.performClick();
        click(a.emojiPanel, "😀");
        a.findViewById(R.id.sendBtn).performClick();
        // The field is empty straight after the send tap, before the message shows on screen.
        assertEquals("", a.inputField.getText().toString());
        awaitText(a, "你好😀");
        assertEquals(Gravity.END, side(a, "你好😀"));

        click(a, "我已经到了");
        await("phrase sent", () -> "我已经到了".equals(lastSent().get("text").getAsString()));

        Uri pic = Uri.parse("content://test/pic.png");
        // Registering a stream for the content URI lets the image callback read three bytes; the
        // message it sends has type image and a url under the server's uploads.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(pic, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        new app.chat.ImagePickCallback(a).onActivityResult(pic);
        await("image sent", () -> "image".equals(lastSent().get("type").getAsString()));
        assertTrue(lastSent().get("url").getAsString().startsWith(server.baseUrl() + "/uploads/"));

        ChatActivity again = open(ChatActivity.class, chat);
        awaitText(again, "你好😀");
        // The two history messages plus the three sends give 5 items.
        assertEquals(5, again.messageAdapter.getItemCount());
        assertEquals(Gravity.END, side(again, "你好😀"));
        assertEquals(Gravity.END, side(again, "我已经到了"));
        assertEquals(Gravity.START, side(again, "您好"));
        assertEquals(1, server.data().getAsJsonArray("conversations").size());
    }

    @Test
    public void liveMessageIsAppendedOnceAndMarkedRead() throws Exception {
        serve(SEED + users("") + "}");
        signIn();
        // With only peerId, the screen still gets a chatId, yet it shows the empty notice.
        ChatActivity a = open(ChatActivity.class, new Intent().putExtra("peerId", "w1"));
        await("conversation", () -> a.chatId != null);
        awaitText(a, "还没有消息");
        settle();
        String read = "/api/conversations/" + a.chatId + "/read";
        // Read marks are counted before the events, so the later check measures only the new ones.
        int reads = count(read);
        JsonObject ev = JsonParser.parseString("{\"convId\":\"" + a.chatId + "\",\"msg\":{\"from\":\"w1\",\"text\":\"马上到\",\"ts\":1765000120000}}").getAsJsonObject();
        a.liveListener.onEvent("msg", null, ev);
        a.liveListener.onEvent("msg", null, ev);
        // The matching event is delivered twice, and one event is for another conversation; the
        // adapter keeps a single item.
        a.liveListener.onEvent("msg", null, JsonParser.parseString("{\"convId\":\"2000\",\"msg\":{\"from\":\"w1\",\"text\":\"别的会话\"}}").getAsJsonObject());
        assertEquals(1, a.messageAdapter.getItemCount());
        assertEquals(View.GONE, a.emptyView.getVisibility());
        awaitText(a, "马上到");
        // Both deliveries of the matching event still send a read mark, so the count rises by two.
        await("marked read", () -> count(read) == reads + 2);
        assertEquals(Gravity.START, side(a, "马上到"));

        ChatActivity withPhone = open(ChatActivity.class, new Intent().putExtra("peerId", "w1").putExtra("peerPhone", "13900000000"));
        // With peerPhone set, the top phone button starts a dial intent for that number; the
        // screen opened without it has the button gone.
        withPhone.findViewById(R.id.phoneTop).performClick();
        Intent dial = shadowOf(withPhone).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
        assertEquals(View.GONE, a.findViewById(R.id.phoneTop).getVisibility());

        // With no peerId, the screen finishes straight away.
        assertTrue(open(ChatActivity.class, new Intent()).isFinishing());
    }

    @After
    public void closeChat() {
        // Resets Notifier's open chat to null after each test, so the state does not carry over
        // into the next test.
        com.zennerix.app.data.Notifier.setChatOpen(null);
    }

    /** The newest message the stand-in holds for the conversation. */
    private JsonObject lastSent() {
        // Reads the first conversation only, and needs at least one message in it; an empty msgs
        // array would throw.
        com.google.gson.JsonArray msgs = server.data().getAsJsonArray("conversations").get(0).getAsJsonObject().getAsJsonArray("msgs");
        return msgs.get(msgs.size() - 1).getAsJsonObject();
    }

    private int count(String path) {
        int n = 0;
        // Counts the recorded actions whose path equals the given path exactly.
        for (JsonObject x : server.actions()) if (path.equals(x.get("path").getAsString())) n++;
        return n;
    }

    private static int side(ChatActivity a, String text) {
        screen(a);
        View bubble = find(a.messageList, text);
        // The mask keeps the relative bits, so START and END compare as they are, rather than as
        // LEFT or RIGHT.
        return ((LinearLayout) bubble.getParent()).getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
    }
}
