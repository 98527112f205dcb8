/*
 * Receives the result of submitting a new ticket from the create sheet. On success it dismisses
 * the sheet, reloads the list and opens the new ticket's detail by its id. On failure it
 * re-enables the sheet's submit button and shows the message.
 */
package app.ticket;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.ticket.TicketActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;

import sheet.SheetDialog;
import app.util.ToastUtils;

/** 新建工单：提交成功 → 关弹窗、刷新列表、跳到该工单详情 */
public final class TicketCreateCallback implements Api.Cb {

    public final TicketsActivity activity;

    public final SheetDialog dialog;

    public final View rootView;

    public TicketCreateCallback(TicketsActivity activity, SheetDialog dialog,
                         View rootView) {
        this.activity = activity;
        this.dialog = dialog;
        this.rootView = rootView;
    }

    @Override
    public void ok(Object val) {
        Ticket t = (Ticket) val;
        dialog.dismiss();
        TicketsActivity c = activity;
        ToastUtils.show(c, "工单已提交，请等待客服回复");
        // Reloading before leaving means the list already includes the new ticket when the user
        // comes back.
        c.load();
        c.startActivity(new Intent(c, TicketActivity.class).putExtra("ticketId", t.id));
    }

    @Override
    public void fail(String msg) {
        // The sheet stays open on failure, so re-enabling the button lets the user retry from the
        // same form.
        rootView.findViewById(R.id.btn_submit).setEnabled(true);
        ToastUtils.show(activity, msg);
    }
}
