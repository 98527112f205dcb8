/*
 * Handles the reply to agreeing to a refund request. Success stores the returned Order on the
 * activity, refreshes the view and toasts that the order has gone back to the hall. Failure only
 * toasts the error text.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 同意退单响应回调 */
public final class RefundAgreeCallback implements Api.Cb {
    public final DetailActivity activity;

    public RefundAgreeCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        activity.order = data;
        activity.refreshView();
        activity.showToast("已同意退单，订单已回到大厅");
    }

    @Override
    public final void fail(String err) {
        activity.showToast(err);
    }
}
