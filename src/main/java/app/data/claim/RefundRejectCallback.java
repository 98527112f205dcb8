/*
 * Handles the reply to rejecting a refund request. Success stores the returned Order on the
 * activity, refreshes the view and toasts that the request was rejected. Failure only toasts the
 * error text.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 拒绝退单响应回调 */
public final class RefundRejectCallback implements Api.Cb {
    public final DetailActivity activity;

    public RefundRejectCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        activity.order = data;
        activity.refreshView();
        activity.showToast("已拒绝退单申请");
    }

    @Override
    public final void fail(String err) {
        activity.showToast(err);
    }
}
