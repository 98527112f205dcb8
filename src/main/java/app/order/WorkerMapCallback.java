package app.order;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.google.gson.JsonObject;

/**
 * Delivers a loaded order to the worker map unless the activity is destroyed.
 */
public final class WorkerMapCallback implements Api.Cb {
    public final WorkerMapActivity activity;

    public WorkerMapCallback(WorkerMapActivity workerMapActivity) {
        this.activity = workerMapActivity;
    }

    @Override
    public final void ok(Object result) {
        JsonObject order = (JsonObject) result;
        if (!this.activity.destroyed) {
            WorkerMapActivity activity = this.activity;
            // orderInfo is stored even when the map is not ready yet. The order is drawn
            // immediately only once tracking has started (map loaded or load timed out).
            activity.orderInfo = order;
            if (activity.trackingStarted) {
                activity.updateTracking(order);
            }
        }
    }

    @Override
    public final void fail(String message) {
        // Failure only updates statusText, and only when that view exists.
        TextView statusText = activity.statusText;
        if (statusText != null) {
            statusText.setText("\u5237\u65b0\u5931\u8d25\uff1a" + message);
        }
    }
}
