/*
 * Handles the reply to sending typed text. Success reloads the chat history. Failure shows the
 * error and puts the original text back into the input that ChatClickListener cleared before
 * sending.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import app.util.ToastUtils;

public final class RestoreInputCallback implements Api.Cb {
    public final ChatActivity activity;
    public final String originalText;

    public RestoreInputCallback(ChatActivity chatActivity, String str) {
        this.activity = chatActivity;
        this.originalText = str;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        ChatActivity chatActivity = this.activity;
        ToastUtils.showToast(chatActivity, str);
        // Restoring replaces anything typed while the send was in flight.
        chatActivity.inputField.setText(this.originalText);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        ChatActivity.loadHistory(this.activity);
    }
}
