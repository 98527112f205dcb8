/*
 * Applies a fetched ticket list to the list screen. Success and failure both stop the
 * pull-to-refresh spinner. Success hands the list to the adapter and shows the empty view when it
 * has no items; failure shows the error.
 */
package app.ticket;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.ticket.TicketsActivity;

import app.util.ToastUtils;

/** 列表：拉取列表 */
public final class TicketsLoadCallback implements Api.Cb {

    public final TicketsActivity activity;

    public TicketsLoadCallback(TicketsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object val) {
        // m.list must be non-null, or the isEmpty call below throws.
        Api.TicketMine m = (Api.TicketMine) val;
        TicketsActivity c = activity;
        c.refreshLayout.setRefreshing(false);
        c.adapter.setItems(m.list);
        c.emptyView.setVisibility(m.list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fail(String msg) {
        TicketsActivity c = activity;
        c.refreshLayout.setRefreshing(false);
        ToastUtils.show(c, msg);
    }
}
