/*
 * Api callback for submitting a physical-part charge. On success the returned Order replaces the
 * screen's order and is redrawn, then a toast worded by awaitingPayment is shown. On failure only
 * the server message is shown.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 提交实物单回调：刷新订单、toast。 */
public final class PartSubmitCallback implements Api.Cb {

    public final DetailActivity activity;
    public final boolean awaitingPayment;

    public PartSubmitCallback(DetailActivity activity, boolean awaitingPayment) {
        this.activity = activity;
        this.awaitingPayment = awaitingPayment;
    }

    @Override
    public final void fail(String message) {
        this.activity.showMessage(message);
    }

    @Override
    public final void ok(Object result) {
        this.activity.order = (Order) result;
        this.activity.refreshOrder();
        this.activity.showMessage(this.awaitingPayment ? "已提交，等待用户付款确认" : "已提交，等待用户确认支付");
    }
}
