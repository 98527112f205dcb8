/*
 * Receives the route request result for the route map screen. ok stores the JSON route on the
 * activity and redraws it unless the activity is destroyed; fail writes the message into the
 * status text whenever that view exists, without checking destroyed.
 */
package app.order;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.google.gson.JsonObject;

public final class RouteLoadCallback implements Api.Cb {
    public final WorkerRouteMapActivity activity;

    public RouteLoadCallback(WorkerRouteMapActivity workerRouteMapActivity) {
        this.activity = workerRouteMapActivity;
    }

    @Override
    public final void ok(Object result) {
        JsonObject route = (JsonObject) result;
        WorkerRouteMapActivity activity = this.activity;
        if (!activity.destroyed) {
            activity.routeData = route;
            activity.renderRoute();
        }
    }

    @Override
    public final void fail(String message) {
        TextView statusText = activity.statusText;
        if (statusText != null) {
            statusText.setText("\u52a0\u8f7d\u5931\u8d25\uff1a" + message);
        }
    }
}
