/*
 * Decides a grab's outcome from the refetched order after an ambiguous network failure, by
 * comparing the order's accepter with the current user.
 */
package app.deposit;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.ui.DialogHelper;

public final class OrderGrabResultCallback implements Api.Cb {
    public final Activity activity;
    public final boolean showResult;

    public OrderGrabResultCallback(boolean showResult, Activity activity) {
        this.activity = activity;
        this.showResult = showResult;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        DialogHelper.showInfoDialog(activity, "📵", "未能确认抢单结果", "当前网络不稳定，暂时无法确认是否抢单成功。\n\n请切换网络或下拉刷新列表后查看。");
        // The follow-up fetch also failed, so the result stays unknown;
        // OrderAlerts.onRejectedAction is still run, with any exception swallowed.
        if (OrderAlerts.onRejectedAction != null) {
            try {
                OrderAlerts.onRejectedAction.run();
            } catch (Exception unused) {
            }
        }
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        Order order = (Order) obj;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String myId = Api.myId();
        Order.Publisher accepter = order.accepter;
        // Three cases. If the accepter's openid equals Api.myId(), the grab worked and is reported
        // with spotCheck false. Any other accepter, including when myId is null, means someone
        // else took the order. No accepter leaves the result open, so the user is told to check
        // again and onRejectedAction runs.
        if (accepter != null && myId != null && myId.equals(accepter.openid)) {
            OrderAlerts.notifyOrderAccepted(activity, showResult, false);
        } else if (order.accepter != null) {
            OrderAlerts.showBidRejection(activity, "抢单失败", "该需求已被接走或不可接单", "");
        } else {
            DialogHelper.showInfoDialog(activity, "📵", "未能确认抢单结果", "当前网络不稳定，暂时无法确认是否抢单成功。\n\n列表已为你刷新，确认后可重新抢单。");
            if (OrderAlerts.onRejectedAction != null) {
                try {
                    OrderAlerts.onRejectedAction.run();
                } catch (Exception unused) {
                }
            }
        }
    }
}
