/*
 * Handles the reply to agreeing to a cancellation. Success stores the returned Order on the
 * activity, refreshes the view and shows a toast that the refund or settlement is being processed.
 * Failure only toasts the error text.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 同意取消响应回调 */
public final class CancelAgreeCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelAgreeCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order data = (Order) obj;
        activity.order = data;
        activity.refreshView();
        activity.showToast("已同意取消，平台正在处理退款/结算");
    }

    @Override
    public final void fail(String err) {
        activity.showToast(err);
    }
}
