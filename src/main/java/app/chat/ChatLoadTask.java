/*
 * Background call for ChatActivity chosen by a kind code. Kind 0 opens the conversation for the
 * activity's peerId and orderId; any other kind fetches the messages of its current chatId. The
 * fields are read when call runs, not at construction, and the result goes to the callback paired
 * with it in Api.run.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import java.util.concurrent.Callable;

public final class ChatLoadTask implements Callable<Object> {
    public final int kind;
    public final ChatActivity activity;

    public ChatLoadTask(ChatActivity chatActivity, int kind) {
        this.kind = kind;
        this.activity = chatActivity;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        ChatActivity chatActivity = this.activity;
        switch (kind) {
            case 0:
                return Api.openConv(chatActivity.peerId, chatActivity.orderId);
            default:
                return Api.messages(chatActivity.chatId);
        }
    }
}
