/*
 * Handles the reply to submitting a refund request. Success stores the returned Order on the
 * activity, refreshes the view and toasts that the request is waiting for the user's response.
 * Failure only toasts the error text.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 提交退单响应 */
public final class CancelRequestCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelRequestCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        activity.order = data;
        activity.refreshView();
        activity.showToast("退单申请已提交，等待用户回应");
    }

    @Override
    public final void fail(String err) {
        activity.showToast(err);
    }
}
