/*
 * Bridges two MainActivity callbacks. A session-invalid notice is posted to the main thread as
 * SessionCheckTask mode 1. A location permission result starts a single location fix when either
 * permission was granted.
 */
package app.update;

import android.Manifest;

import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.MainActivity;

import java.util.Map;

// 主页面回调：会话失效监听 + 定位权限结果回调
public final class MainActivityCallbacks implements Api.SessionInvalidListener, ActivityResultCallback {
    private final MainActivity activity;

    public MainActivityCallbacks(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionInvalid(String finalRole) {
        activity.runOnUiThread(new SessionCheckTask(activity, finalRole, 1));
    }

    @Override
    public void onActivityResult(Object o) {
        // The unchecked cast assumes a multiple-permissions result that maps each requested
        // permission to whether it was granted; a missing entry counts as denied.
        Map<String, Boolean> result = (Map<String, Boolean>) o;
        // 精确或粗略定位任一获授权即定位一次
        Boolean fine = result.getOrDefault(Manifest.permission.ACCESS_FINE_LOCATION, false);
        Boolean coarse = result.getOrDefault(Manifest.permission.ACCESS_COARSE_LOCATION, false);
        if (Boolean.TRUE.equals(fine) || Boolean.TRUE.equals(coarse)) {
            LocationUtil.locateOnce(activity, new LocationReadyListener());
        }
    }
}
