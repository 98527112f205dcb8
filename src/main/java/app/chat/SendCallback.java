/*
 * Receives an image upload's result as a String and, when the chat has an id, sends it as an image
 * message, with RefreshCallback handling that reply. An upload failure only shows a toast, and
 * without a chatId the uploaded result is dropped.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import app.util.ToastUtils;

public final class SendCallback implements Api.Cb {
    public final ChatActivity activity;

    public SendCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        ToastUtils.showToast(this.activity, str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        String str = (String) obj;
        ChatActivity chatActivity = this.activity;
        if (chatActivity.chatId != null) {
            Api.run(new SendMessageTask(chatActivity, str, 1), new RefreshCallback(chatActivity));
        }
    }
}
