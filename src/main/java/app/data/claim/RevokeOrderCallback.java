/*
 * Api callback for withdrawing an order. On success the returned Order replaces the detail
 * screen's order, refreshOrder redraws it, and a "已撤回" toast confirms; ok assumes that the result
 * is an Order.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 撤回回调：刷新订单、toast。 */
public final class RevokeOrderCallback implements Api.Cb {

    public final DetailActivity activity;

    public RevokeOrderCallback(DetailActivity activity) {
        this.activity = activity;
    }

    /**
     * On failure only the message is shown; order stays unchanged.
     */
    @Override
    public final void fail(String message) {
        this.activity.showMessage(message);
    }

    @Override
    public final void ok(Object result) {
        this.activity.order = (Order) result;
        this.activity.refreshOrder();
        this.activity.showMessage("已撤回");
    }
}
