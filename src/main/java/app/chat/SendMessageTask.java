/*
 * Background call that posts a message to the activity's current chatId and returns null, since
 * the paired callbacks only need success or failure. Mode 0 sends the string as plain text, and
 * any other mode sends it as an image reference. chatId is read when the task runs, not when it is
 * created.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import java.util.concurrent.Callable;

public final class SendMessageTask implements Callable<Object> {
    public final String text;
    public final int mode;
    public final ChatActivity activity;

    public SendMessageTask(ChatActivity chatActivity, String str, int mode) {
        this.mode = mode;
        this.activity = chatActivity;
        this.text = str;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int mode = this.mode;
        String str = this.text;
        ChatActivity chatActivity = this.activity;
        switch (mode) {
            case 0:
                Api.sendMsg(chatActivity.chatId, str);
                return null;
            default:
                // Mode 1 sends an uploaded image reference instead of text
                Api.sendMsg(chatActivity.chatId, "", "image", str);
                return null;
        }
    }
}
