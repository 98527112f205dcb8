/*
 * Applies the result of an order detail load to DetailActivity. Each callback keeps the request id
 * it was created with, and only a response matching activity.loadRequestId is applied. Success
 * hides the error view, shows the content, stores the order, clears orderDirty, derives isMine and
 * isAccepter from the current user id and renders. Failure shows the error view with the message
 * or a default text and toasts it.
 */
package app.data.claim;

import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class OrderDetailLoadCallback implements Api.Cb {
    public final DetailActivity activity;
    public final int requestId;

    public OrderDetailLoadCallback(DetailActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void ok(Object data) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Responses of an outdated load are ignored
            if (requestId == activity.loadRequestId) {
                View errorView = activity.errorView;
                if (errorView != null) {
                    errorView.setVisibility(View.GONE);
                }
                View content = activity.findViewById(R.id.detail_content);
                if (content != null) {
                    content.setVisibility(View.VISIBLE);
                }
                Order order = activity.order = (Order) data;
                activity.orderDirty = false;
                activity.isMine = order.isMine(Api.myId());
                // isAccepter is false when the order has no accepter yet.
                activity.isAccepter = activity.order.accepter != null && Api.myId().equals(activity.order.accepter.openid);
                activity.renderOrder();
                // A queued payment runs only if the freshly loaded order is still unpaid;
                // pendingPay is cleared on both branches, so it fires at most once.
                if (activity.pendingPay && "unpaid".equals(activity.order.status)) {
                    activity.pendingPay = false;
                    // Posting to the decor view, or to the content view when there is no window,
                    // runs ActionRunnable 17 on a later pass of the UI queue, after renderOrder's
                    // changes.
                    View decorView = activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
                    (decorView == null ? activity.findViewById(android.R.id.content) : decorView)
                            .post(new ActionRunnable(activity, 17));
                } else {
                    activity.pendingPay = false;
                }
            }
        }
    }

    @Override
    public final void fail(String msg) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            if (requestId == activity.loadRequestId) {
                View errorView = activity.errorView;
                if (errorView != null) {
                    errorView.setVisibility(View.VISIBLE);
                }
                View content = activity.findViewById(R.id.detail_content);
                if (content != null) {
                    content.setVisibility(View.GONE);
                }
                if (activity.errorText != null) {
                    // A null or blank message falls back to the default text, while toast still
                    // receives the raw message.
                    String text = msg == null ? "" : msg.trim();
                    activity.errorText.setText(text.isEmpty()
                            ? "\u7f51\u7edc\u5f02\u5e38\u6216\u670d\u52a1\u6682\u4e0d\u53ef\u7528\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u91cd\u8bd5"
                            : text);
                }
                activity.toast(msg);
            }
        }
    }
}
