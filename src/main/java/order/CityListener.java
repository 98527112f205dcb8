/*
 * Receives the nearby-worker list for the map screen and passes it to updateMarkers. On failure it
 * shows a message in countText when that view exists, then shows a toast. Both paths return early
 * once the activity's destroyed flag is set, so late answers touch no views.
 */
package order;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Worker;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;

import java.util.List;

import app.util.ToastUtils;

/**
 * The answer to the nearby-workers request: the workers go on the map.
 */
public final class CityListener implements Api.Cb<List<Worker>> {
    public final NearbyWorkersMapActivity activity;

    public CityListener(NearbyWorkersMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(List<Worker> workers) {
        if (activity.destroyed) {
            return;
        }
        NearbyWorkersMapActivity.updateMarkers(activity, workers);
    }

    @Override
    public void fail(String msg) {
        if (activity.destroyed) {
            return;
        }
        if (activity.countText != null) {
            activity.countText.setText("附近接单员加载失败");
        }
        ToastUtils.show(activity, msg);
    }
}
