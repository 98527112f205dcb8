/*
 * Completes opening a chat from the Conversation returned by the open call. It stores the
 * conversation's id as the activity's chatId and registers it with Notifier as the open chat. It
 * then fills the message list, scrolls to the last message and marks the conversation read off the
 * UI thread. When the peer has a non-empty nick, the conversation is handed to a task run on the
 * UI thread. Failures are ignored, leaving chatId null so sends and live messages stay blocked.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.model.Conversation;
import com.zennerix.app.model.Msg;
import com.zennerix.app.ui.messages.ChatActivity;

import common.ConfirmDialogClickListener;

import java.util.List;

public final class ConversationLoadCallback implements Api.Cb {
    public final ChatActivity activity;

    public ConversationLoadCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        Conversation conversation = (Conversation) obj;
        String str = conversation.id;
        ChatActivity chatActivity = this.activity;
        chatActivity.chatId = str;
        Notifier.setChatOpen(str);
        chatActivity.messageAdapter.replaceItems(conversation.msgs);
        List<Msg> list = conversation.msgs;
        // A null msgs list counts as zero messages; it is passed to replaceItems as-is just above.
        chatActivity.lastMessageCount = list == null ? 0 : list.size();
        ChatActivity.updateEmptyState(chatActivity);
        int count = chatActivity.lastMessageCount;
        // With no messages there is no last position, so position -1 is never scrolled to.
        if (count > 0) {
            chatActivity.messageList.scrollToPosition(count - 1);
        }
        String chatId = chatActivity.chatId;
        if (chatId != null) {
            Api.IO.execute(new MarkReadTask(chatId, 0));
        }
        Conversation.Peer peer = conversation.peer;
        if (peer != null) {
            String nick = peer.nick;
            if (nick == null || nick.isEmpty()) {
                return;
            }
            chatActivity.runOnUiThread(new ConfirmDialogClickListener(18, this, conversation));
        }
    }
}
