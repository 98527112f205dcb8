/*
 * Handles the reply to sending an uploaded image into the chat: success reloads the chat history,
 * and failure shows the error text as a toast.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import app.util.ToastUtils;

public final class RefreshCallback implements Api.Cb {
    public final ChatActivity activity;

    public RefreshCallback(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        ToastUtils.showToast(this.activity, str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        ChatActivity.loadHistory(this.activity);
    }
}
