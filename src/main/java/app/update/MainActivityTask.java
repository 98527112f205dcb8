/*
 * Runs one MainActivity action chosen by mode. Mode 0 opens ShopGateActivity. Mode 1 starts
 * WorkerService as a foreground service when a token exists. Mode 2 requests location permission
 * or locates once. Mode 3 issues an Api call built from IndexedApiCall(6) and ApiRequestType. Any
 * other mode recreates the activity, which is how SessionCheckTask's mode 4 rebuilds the page
 * after login.
 */
package app.update;

import android.content.Intent;

import com.zennerix.app.data.AndroidCompat;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.WorkerService;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;

// 主页面任务，按 mode 区分
public final class MainActivityTask implements Runnable {
    private final MainActivity activity;
    private final int mode;

    public MainActivityTask(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {  // 打开 ShopGateActivity
                activity.startActivity(new Intent(activity, ShopGateActivity.class));
                break;
            }
            case 1: {  // 有会话时启动 WorkerService
                try {
                    // Any exception, including one from starting the service, is swallowed, so the
                    // service simply stays stopped.
                    if (!Api.currentToken().isEmpty()) AndroidCompat.startForegroundService(activity, new Intent(activity, WorkerService.class));
                } catch (Exception ignore) {}
                break;
            }
            case 2: {  // 定位：有权限则定位一次，无权限且非手动选城时申请权限
                // Returns early on a finishing or destroyed activity, so no permission prompt or
                // location request is started for it.
                if (activity.isFinishing() || activity.isDestroyed()) break;
                boolean manualCity = Prefs.get().isManualCity();
                if (!LocationUtil.hasPermission(activity)) {
                    // With a manually chosen city and no permission, nothing happens: there is no
                    // prompt and no location fix.
                    if (!manualCity) activity.locationPermissionLauncher.launch(new String[]{
                            android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION});
                } else {
                    LocationUtil.locateOnce(activity, new LocationReadyListener());
                }
                break;
            }
            case 3: {
                Api.run(new IndexedApiCall(6), new ApiRequestType(activity));
                break;
            }
            default: {  // 重建页面
                activity.recreate();
                break;
            }
        }
    }

}
