/*
 * Applies a full message reload to ChatActivity. It replaces the list and refreshes the empty
 * state, scrolling to the end only when the count grew since the last load. It then stores the new
 * count and marks the conversation read in the background. Failures are ignored and leave the
 * current list as it is.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import java.util.List;

public final class MessagesLoadCallback implements Api.Cb {
    public final ChatActivity activity;

    public MessagesLoadCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        List list = (List) obj;
        ChatActivity chatActivity = this.activity;
        chatActivity.messageAdapter.replaceItems(list);
        int size = list == null ? 0 : list.size();
        ChatActivity.updateEmptyState(chatActivity);
        // Scroll only when new messages arrived since the last load
        if (size > chatActivity.lastMessageCount) {
            chatActivity.messageList.scrollToPosition(size - 1);
        }
        // The count is stored after the comparison, so the next load is measured against this one.
        chatActivity.lastMessageCount = size;
        String str = chatActivity.chatId;
        if (str != null) {
            Api.IO.execute(new MarkReadTask(str, 0));
        }
    }
}
