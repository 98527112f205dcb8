/*
 * Handles the after-sales reply: the returned order replaces the shown one and is redrawn. A
 * non-empty ticket id then opens the ticket screen with that id.
 */
package app.data.claim;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.ticket.TicketActivity;

public final class EscalateAfterSalesCallback implements Api.Cb {
    public final DetailActivity activity;
    public EscalateAfterSalesCallback(DetailActivity activity) { this.activity = activity; }

    @Override public void ok(Object o) {
            Api.EscalateResult r = (Api.EscalateResult) o;
            activity.order = r.order;
            activity.renderOrder();
            activity.toast("已提交售后申请，客服将尽快处理");
            // A null or empty ticket id leaves the user on the detail screen after the toast.
            if (r.ticketId != null && !r.ticketId.isEmpty()) {
                activity.startActivity(new Intent(activity, TicketActivity.class)
                        .putExtra("ticketId", r.ticketId));
            }
        }

    @Override public void fail(String err) { activity.toast(err); }
}
