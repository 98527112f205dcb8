/*
 * A Callable that makes one Api request for the activity's current order when invoked, with index
 * choosing the request. The order id is read at call time, not at construction, so it follows any
 * Order swapped onto the activity in between. Indexes 7 and 9 send "agree" with an empty second
 * text. Index 10 and every unlisted index both call done.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/** 按 index 调用当前订单对应的接口 */
public final class OrderActionCall implements Callable {
    public final DetailActivity activity;
    public final int index;

    public OrderActionCall(DetailActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public final Object call() {
        return switch (this.index) {
            case 0 -> Api.markContacted(this.activity.order.id);
            case 1 -> Api.invoices(this.activity.order.id);
            case 2 -> Api.cancelQuote(this.activity.order.id);
            case 3 -> Api.orderAssurance(this.activity.order.id);
            case 4 -> Api.startDelivery(this.activity.order.id);
            case 5 -> Api.trackOrder(this.activity.order.id);
            case 6 -> Api.confirm(this.activity.order.id);
            case 7 -> Api.cancelRespond(this.activity.order.id, "agree", "");
            case 8 -> Api.accept(this.activity.order.id);
            case 9 -> Api.releaseRespond(this.activity.order.id, "agree", "");
            case 10 -> Api.done(this.activity.order.id);
            default -> Api.done(this.activity.order.id);
        };
    }
}
