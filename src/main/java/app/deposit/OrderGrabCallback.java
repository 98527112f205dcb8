/*
 * Handles the reply to grabbing an order. Success goes to OrderAlerts.notifyOrderAccepted with the
 * reply's spotCheck flag. A failure with an error code, or with a message that
 * Api.isAmbiguousNetworkMsg does not flag, is shown as a rejection; otherwise the order is fetched
 * again and OrderGrabResultCallback decides.
 */
package app.deposit;

import android.app.Activity;

import com.zennerix.app.data.Api;
import app.update.SingleArgApiCallTask;

public final class OrderGrabCallback implements Api.Cb {
    public final Activity activity;
    public final boolean showResult;
    public final String orderId;

    public OrderGrabCallback(Activity activity, String orderId) {
        this.activity = activity;
        // Always true for this constructor, and passed on to the follow-up check.
        this.showResult = true;
        this.orderId = orderId;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        fail(str, "");
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        OrderAlerts.notifyOrderAccepted(activity, showResult, ((Api.AcceptResult) obj).spotCheck);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str, String str2) {
        if (str2 != null && !str2.isEmpty() || !Api.isAmbiguousNetworkMsg(str)) {
            OrderAlerts.showBidRejection(activity, "抢单失败", str, str2);
        } else {
            // A network error without an error code may hide a successful grab, so check the order first
            Api.run(new SingleArgApiCallTask(orderId, 6), new OrderGrabResultCallback(showResult, activity));
        }
    }
}
