/*
 * Reaches the chat screen through the adapter's click listener, puts the item at position into the
 * input field, and then runs ChatClickListener action 2, so a quick phrase takes the same send
 * path as typed text. The item must be a CharSequence for the cast.
 */
package listener;

import android.view.View;

import app.chat.ChatClickListener;
import app.chat.ChipAdapter;
import com.zennerix.app.ui.messages.ChatActivity;

/** 聊天快捷语：点一下把该句放进输入框并发送。 */
public final class ChipClickListener implements View.OnClickListener {
    public final ChipAdapter adapter;
    public final int position;
    public final int action;

    public ChipClickListener(ChipAdapter adapter, int position, int action) {
        this.adapter = adapter;
        this.position = position;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        ChatActivity activity = adapter.clickListener.activity;
        activity.inputField.setText((CharSequence) adapter.items.get(position));
        new ChatClickListener(activity, 2).onClick(v);
    }
}
