/*
 * Applies a reloaded Order to the detail activity only while it is neither finishing nor
 * destroyed, so a late reply never updates a closed screen. Failures are ignored, and the current
 * view stays as it is.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

/** 订单刷新回调：页面仍在时更新 */
public final class OrderUpdateCallback implements Api.Cb {
    public final DetailActivity activity;

    public OrderUpdateCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object obj) {
        Order order = (Order) obj;
        DetailActivity detailActivity = activity;

        if (!detailActivity.isFinishing() && !detailActivity.isDestroyed()) {
            detailActivity.order = order;
            detailActivity.refreshView();
        }
    }

    @Override
    public final void fail(String err) {
    }
}
