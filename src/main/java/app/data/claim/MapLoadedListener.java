/*
 * A single TencentMap load callback shared by five map screens; kind decides which type the stored
 * Activity is cast to. Kind 0 is detail, 1 nearby workers, 2 worker tracking and 3 worker route;
 * any other value means publish. Each branch does the work for its screen that depends on the map
 * having loaded. The caller must pair kind with the matching activity type, or the cast throws
 * ClassCastException.
 */
package app.data.claim;

import android.app.Activity;
import android.widget.TextView;

import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class MapLoadedListener implements TencentMap.OnMapLoadedCallback {

	public final int kind;
	public final Activity activity;

	public MapLoadedListener(Activity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}

	@Override
	public void onMapLoaded() {
		switch (kind) {
			case 0:
				DetailActivity detail = (DetailActivity) activity;
				// mapLoaded is set before setupMap, so setup sees the map as ready.
				detail.mapLoaded = true;
				detail.setupMap();
				break;
			case 1: {
				NearbyWorkersMapActivity nearby = (NearbyWorkersMapActivity) activity;
				// The load can finish after the screen has been torn down, so a destroyed screen
				// is left untouched.
				if (!nearby.destroyed) {
					nearby.hasCentered = true;
					TextView hintText = nearby.mapHintText;
					// The hint view can be null, so the text is set only when it exists.
					if (hintText != null) hintText.setText("  ·  腾讯地图 · 位置为大致方位");
				}
				break;
			}
			case 2: {
				WorkerMapActivity worker = (WorkerMapActivity) activity;
				if (!worker.destroyed) {
					worker.trackingStarted = true;
					TextView hintText = worker.mapHintText;
					if (hintText != null) hintText.setText("  ·  腾讯地图");
					// trackingStarted is already true when updateTracking runs. If the order info
					// has not arrived yet, the tracking update is skipped.
					if (worker.orderInfo != null) worker.updateTracking(worker.orderInfo);
				}
				break;
			}
			case 3: {
				WorkerRouteMapActivity route = (WorkerRouteMapActivity) activity;
				// Draws only while routeDrawn is false, so a route that is already drawn is not
				// drawn again.
				if (!route.routeDrawn) route.drawRoute();
				break;
			}
			default:
				PublishActivity publish = (PublishActivity) activity;
				// mapLoaded is set before refreshPreview, so the preview sees the map as ready.
				publish.mapLoaded = true;
				publish.refreshPreview();
				break;
		}
	}
}
