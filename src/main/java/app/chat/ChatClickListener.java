/*
 * Handles taps on the chat screen's controls, choosing what to do from an action code fixed at
 * construction and acting on the one ChatActivity it holds. Code 0 closes the screen, 1 dials the
 * peer's phone, 2 sends the typed text, 3 toggles the emoji panel, and any other code opens the
 * image picker. Sending clears the input at once and passes the same text to RestoreInputCallback,
 * so a failed send can put it back.
 */
package app.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

import app.text.TextUtil;

public final class ChatClickListener implements View.OnClickListener {
    public final int action;
    public final ChatActivity activity;

    public ChatClickListener(ChatActivity chatActivity, int action) {
        this.action = action;
        this.activity = chatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int action = this.action;
        ChatActivity chatActivity = this.activity;
        switch (action) {
            case 0:
                int ignored = ChatActivity.ZERO;
                chatActivity.finish();
                return;
            case 1:
                // A null or empty number returns before any intent is built, so a bare "tel:" URI
                // is never started.
                if (chatActivity.peerPhone == null || chatActivity.peerPhone.isEmpty()) {
                    return;
                }
                try {
                    // startActivity throws when no activity resolves the intent. If both DIAL and
                    // VIEW throw, the exception is swallowed and the tap does nothing.
                    chatActivity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + chatActivity.peerPhone)));
                    return;
                } catch (Exception dialFailed) {
                    // Fall back to a generic view intent when no dialer handles DIAL
                    try {
                        chatActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("tel:" + chatActivity.peerPhone)));
                        return;
                    } catch (Exception viewFailed) {
                        return;
                    }
                }
            case 2:
                String text = TextUtil.textOf(chatActivity.inputField);
                // Without a chatId the conversation has not been opened yet, so there is nowhere
                // to send. Empty text is dropped as well.
                if (text.isEmpty() || chatActivity.chatId == null) {
                    return;
                }
                // The input is cleared before the request runs. RestoreInputCallback.fail writes
                // this same text back, and its ok reloads the history.
                chatActivity.inputField.setText("");
                Api.run(new SendMessageTask(chatActivity, text, 0), new RestoreInputCallback(chatActivity, text));
                return;
            case 3:
                chatActivity.emojiPanel.setVisibility(chatActivity.emojiPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                return;
            default:
                // Every code other than 0 to 3, negatives included, lands here and launches the
                // picker with an image MIME filter. The result goes to whatever callback the
                // launcher was registered with.
                chatActivity.resultLauncher.launch("image/*");
                return;
        }
    }
}
