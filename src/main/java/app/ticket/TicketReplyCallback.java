/*
 * Finishes a reply send on the detail screen. Both outcomes re-enable the input that
 * TicketActionListener disabled. Success also clears the text, hides the soft keyboard and reloads
 * the ticket so the new message appears. Failure keeps the typed text and shows the error.
 */
package app.ticket;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.ticket.TicketActivity;

import app.util.ToastUtils;

/** 详情：发送成功后清空输入、收键盘、刷新。 */
public final class TicketReplyCallback implements Api.Cb {

    public final TicketActivity activity;

    public TicketReplyCallback(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object val) {
        TicketActivity c = activity;
        c.input.setEnabled(true);
        c.input.setText("");
        // Wrapped so that any exception while hiding the keyboard cannot stop the reload below.
        try {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(c.input.getWindowToken(), 0);
            }
        } catch (Exception e) {
            // 收键盘失败时忽略，照常刷新
        }
        c.load();
    }

    @Override
    public void fail(String msg) {
        TicketActivity c = activity;
        c.input.setEnabled(true);
        ToastUtils.show(c, msg);
    }
}
