/*
 * Robolectric tests of the conversation list inside MessagesActivity. Each test seeds the test
 * server with serve and may sign in, then checks rendered text, started intents and how the
 * fragment's live listener reacts.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.CommonScreenTestBase;
import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.messages.MessagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C26: the conversation list in MessagesActivity: rows, opening a chat, live reloads, login prompt and error card. */
@RunWith(RobolectricTestRunner.class)
public class ChatListFragmentTest extends CommonScreenTestBase {

    @Test
    public void listsConversationsOpensChatAndReloadsOnLiveMessage() throws Exception {
        serve("{" + users("") + ",\"conversations\":[{\"id\":\"c1\",\"orderId\":\"o1\",\"unread\":2,\"lastText\":\"我到楼下了\","
                + "\"peer\":{\"id\":\"w1\",\"nick\":\"李师傅\",\"role\":\"worker\"}}]}");
        signIn();
        MessagesActivity a = open(MessagesActivity.class, new Intent());
        awaitText(a, "李师傅");
        // A row renders the peer nick, role label, last text, order id and unread count in that
        // order, one per line.
        assertTrue(screen(a), screen(a).contains("李师傅\n师傅\n我到楼下了\n订单 o1\n2"));

        click(a, "李师傅");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("w1", next.getStringExtra("peerId"));
        assertEquals("o1", next.getStringExtra("orderId"));

        // a conversation opened elsewhere shows once a live message arrives, not on other notices
        Api.openConv("s9", "o9");
        // The list fragment is the first one in the activity's fragment manager; its liveListener
        // is called directly to simulate server events.
        ChatListFragment f = (ChatListFragment) a.getSupportFragmentManager().getFragments().get(0);
        // A notify event about an order must not reload, so the list still holds one conversation.
        f.liveListener.onEvent("notify", null, JsonParser.parseString("{\"data\":{\"type\":\"order\"}}").getAsJsonObject());
        settle();
        assertEquals(1, f.conversations.size());
        // A msg event reloads from the server, and the reloaded list includes the conversation
        // opened above.
        f.liveListener.onEvent("msg", null, JsonParser.parseString("{\"convId\":\"1000\"}").getAsJsonObject());
        await("reloaded list", () -> f.conversations.size() == 2);
        assertTrue(screen(a), screen(a).contains("订单 o9"));
    }

    @Test
    public void withoutSessionPromptsLoginAndFailureShowsErrorCard() throws Exception {
        // _errors makes GET /api/conversations answer with status 500 and a message that the error
        // card must show.
        serve("{" + users("") + ",\"_errors\":{\"GET /api/conversations\":{\"status\":500,\"code\":\"X\",\"msg\":\"消息服务维护中\"}}}");
        MessagesActivity a = open(MessagesActivity.class, new Intent());
        awaitText(a, "登录后查看消息\n点击登录");

        // After signing in, loadConversations is called directly so the list is requested from the
        // failing endpoint.
        signIn();
        ChatListFragment f = (ChatListFragment) a.getSupportFragmentManager().getFragments().get(0);
        f.loadConversations();
        awaitText(a, "消息加载失败");
        assertTrue(screen(a), screen(a).contains("消息服务维护中"));
        assertNotNull(find(a.getWindow().getDecorView(), "重新加载"));
    }
}
