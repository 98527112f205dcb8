/*
 * Callable that sends one of two requests for the DetailActivity's current order, passing reason
 * and detail through unchanged. The order id is read when call runs, so it follows the order
 * loaded at that moment.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

// Mode 0 sends a release request, otherwise an issue report
public final class RequestTask implements Callable {
    public final DetailActivity activity;
    public final String reason;
    public final String detail;
    public final int periodId;

    public RequestTask(DetailActivity activity, String reason, String detail, int periodId) {
        this.periodId = periodId;
        this.activity = activity;
        this.reason = reason;
        this.detail = detail;
    }

    @Override
    public final Object call() {
        // Any value other than 0, negative ones included, takes the report branch.
        switch (periodId) {
            case 0:
                return Api.releaseRequest(activity.order.id, reason, detail);
            default:
                return Api.reportIssue(activity.order.id, reason, detail);
        }
    }
}
