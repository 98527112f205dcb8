/*
 * Takes the order returned after submission and makes it the screen's order. It then redraws and
 * says the order awaits the user's payment; errors are shown as received.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

public final class SubmitOrderCallback implements Api.Cb {
    public final DetailActivity activity;
    public SubmitOrderCallback(DetailActivity activity) { this.activity = activity; }

    @Override public void ok(Object o) {
            Order sub = (Order) o;
            activity.order = sub;
            activity.renderOrder();
            activity.toast("已提交，等待用户确认支付");
        }

    @Override public void fail(String err) { activity.toast(err); }
}
