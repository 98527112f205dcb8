/*
 * Handles the platform-escalation reply. The shown order is replaced and redrawn, and the ticket
 * screen opens only when a non-empty ticket id came back.
 */
package app.data.claim;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.ticket.TicketActivity;

public final class EscalatePlatformCallback implements Api.Cb {
    public final DetailActivity activity;
    public EscalatePlatformCallback(DetailActivity activity) { this.activity = activity; }

    @Override public void ok(Object o) {
            Api.EscalateResult r = (Api.EscalateResult) o;
            activity.order = r.order;
            activity.renderOrder();
            activity.toast("已申请平台介入，客服将尽快处理");
            // Without a ticket id nothing is opened and the user stays on the detail screen.
            if (r.ticketId != null && !r.ticketId.isEmpty()) {
                activity.startActivity(new Intent(activity, TicketActivity.class)
                        .putExtra("ticketId", r.ticketId));
            }
        }

    @Override public void fail(String err) { activity.toast(err); }
}
