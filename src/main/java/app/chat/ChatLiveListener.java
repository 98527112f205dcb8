/*
 * Listens to the live event stream while a chat is open and appends incoming messages of that
 * conversation to the screen. Events that are not "msg", that carry another convId, or that lack a
 * JSON "msg" object are ignored. A message counts as mine when its sender equals the current user
 * id. It is skipped if an identical one is already listed, and the list then scrolls to the end.
 * Messages from the peer also trigger a background mark-read for the conversation.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.model.Msg;
import com.zennerix.app.ui.messages.ChatActivity;
import com.google.gson.JsonObject;

import java.util.Objects;

public final class ChatLiveListener implements Live.Listener {

    public final ChatActivity activity;

    public ChatLiveListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override // com.zennerix.app.data.Live.Listener
    public final void onConnected() {
    }

    @Override // com.zennerix.app.data.Live.Listener
    public final void onDisconnected() {
    }

    @Override // com.zennerix.app.data.Live.Listener
    public final void onEvent(String event, String event2, JsonObject data) {
        if ("msg".equals(event)) {
            ChatActivity chatActivity = this.activity;
            // The convId match filters out messages of other conversations arriving on the same
            // stream. A null chatId means the open call has not finished, so everything is
            // dropped.
            if (chatActivity.chatId == null || !data.has("convId") || !chatActivity.chatId.equals(data.get("convId").getAsString()) || !data.has("msg") || !data.get("msg").isJsonObject()) {
                return;
            }
            Msg msg = chatActivity.gson.fromJson(data.getAsJsonObject("msg"), Msg.class);
            if (msg == null) {
                return;
            }
            msg.mine = Api.myId().equals(msg.from);
            MessageAdapter messageAdapter = chatActivity.messageAdapter;
            // Append only if no message with the same timestamp, sender and text is present
            int index = 0;
            while (true) {
                if (index < messageAdapter.items.size()) {
                    Msg existing = (Msg) messageAdapter.items.get(index);
                    // For example, a message that a full reload has already listed has the same
                    // ts, from and text, so it matches here and is not added a second time.
                    if (existing.ts == msg.ts && Objects.equals(existing.from, msg.from) && Objects.equals(existing.text, msg.text)) {
                        break;
                    } else {
                        index++;
                    }
                } else {
                    messageAdapter.items.add(msg);
                    messageAdapter.notifyItemRangeInserted(messageAdapter.items.size() - 1, 1);
                    break;
                }
            }
            // The count is updated even for a duplicate, so MessagesLoadCallback compares its next
            // load against what is actually shown.
            chatActivity.lastMessageCount = chatActivity.messageAdapter.items.size();
            ChatActivity.updateEmptyState(chatActivity);
            chatActivity.messageList.scrollToPosition(chatActivity.messageAdapter.items.size() - 1);
            // The user's own messages need not be marked read.
            if (msg.mine) {
                return;
            }
            String chatId = chatActivity.chatId;
            if (chatId == null) {
                return;
            }
            // Runs on the IO executor, off the UI thread. MarkReadTask swallows any failure of the
            // call.
            Api.IO.execute(new MarkReadTask(chatId, 1));
        }
    }
}
