/*
 * On success the server's order replaces the shown one and is redrawn before the undo toast; on
 * failure only the error text appears.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class UndoCallback implements Api.Cb {
    public final DetailActivity activity;
    public UndoCallback(DetailActivity activity) { this.activity = activity; }

    @Override public void ok(Object o) { Order fresh = (Order) o; activity.order = fresh; activity.renderOrder(); activity.toast("已撤回"); }

    @Override public void fail(String err) { activity.toast(err); }
}
