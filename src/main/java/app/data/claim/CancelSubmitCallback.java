/*
 * Handles the reply to submitting a cancellation request. Success stores the returned Order on the
 * activity, refreshes the view and toasts that the request is waiting for the worker's response.
 * Failure only toasts the error text.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 提交取消申请响应 */
public final class CancelSubmitCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelSubmitCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        activity.order = data;
        activity.refreshView();
        activity.showToast("取消申请已提交，等待师傅回应");
    }

    @Override
    public final void fail(String err) {
        activity.showToast(err);
    }
}
