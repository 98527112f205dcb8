/*
 * Marks one conversation read by id and is run on the background IO executor. Both modes make the
 * same markConvRead call and discard any exception, so a failure leaves the conversation unmarked
 * without reaching the UI. Full loads pass mode 0 and live messages pass mode 1.
 */
package app.chat;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.messages.ChatActivity;

public final class MarkReadTask implements Runnable {
    public final int mode;
    public final String conversationId;

    public MarkReadTask(String str, int mode) {
        this.mode = mode;
        this.conversationId = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int mode = this.mode;
        String str = this.conversationId;
        switch (mode) {
            case 0:
                int ignored = ChatActivity.ZERO;
                try {
                    Api.markConvRead(str);
                    return;
                } catch (Exception markFailed) {
                    return;
                }
            default:
                try {
                    Api.markConvRead(str);
                    return;
                } catch (Exception markFailed) {
                    return;
                }
        }
    }
}
