/*
 * Each instance carries one text and the activity whose input field receives it.
 */
package chat;

import android.view.View;
import android.widget.EditText;

import com.zennerix.app.ui.support.SupportChatActivity;

/** 表情格子：点一下把文字插入客服输入框的光标处。 */
public final class TextClickListener implements View.OnClickListener {
    public final SupportChatActivity activity;
    public final String text;
    public final int action;

    public TextClickListener(SupportChatActivity activity, String text, int action) {
        this.activity = activity;
        this.text = text;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        EditText input = activity.input;
        // With no cursor getSelectionStart is -1, so the text goes at position 0; a selected range
        // is not replaced, the text lands before it.
        int at = Math.max(input.getSelectionStart(), 0);
        input.getText().insert(at, text);
    }
}
