/*
 * Receives results launched from the grab-settings screen. With index 0 it takes a picked
 * address's coordinates as the home location. With any other index it treats the result as a
 * location-permission answer and, if granted, starts a fresh location fix.
 */
package app.data.request;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

import app.util.ToastUtils;

public final class GrabSettingsResultCallback implements ActivityResultCallback {
    public final int index;
    public final GrabSettingsActivity activity;

    public GrabSettingsResultCallback(GrabSettingsActivity grabSettingsActivity, int index) {
        this.index = index;
        this.activity = grabSettingsActivity;
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object result) {
        int index = this.index;
        GrabSettingsActivity grabSettingsActivity = this.activity;
        switch (index) {
            case 0:
                ActivityResult res = (ActivityResult) result;
                // -1 is Activity.RESULT_OK; a cancelled pick or a missing Intent leaves everything
                // unchanged.
                if (res.getResultCode() == -1 && res.getData() != null) {
                    double doubleExtra = res.getData().getDoubleExtra("lat", 0.0);
                    double doubleExtra2 = res.getData().getDoubleExtra("lng", 0.0);
                    // Missing extras default to 0.0, so a zero in either coordinate counts as no
                    // coordinates; lat 31.2 with lng 0 is rejected.
                    if (doubleExtra == 0.0d || doubleExtra2 == 0.0d) {
                        ToastUtils.showToast(grabSettingsActivity, "该地址缺少坐标信息，请使用其他方式设置");
                        break;
                    } else {
                        // Both fields are set before onHomeLocationSet runs, so it sees the new
                        // pair.
                        grabSettingsActivity.homeLng = doubleExtra2;
                        grabSettingsActivity.homeLat = doubleExtra;
                        grabSettingsActivity.onHomeLocationSet();
                        break;
                    }
                }
                break;
            default:
                boolean booleanValue = ((Boolean) result).booleanValue();
                if (booleanValue) {
                    ToastUtils.showToast(grabSettingsActivity, "正在定位…");
                    // LocateCallback receives the located result for this activity.
                    LocationUtil.locateFresh(grabSettingsActivity, new LocateCallback(grabSettingsActivity));
                    break;
                } else {
                    ToastUtils.showToast(grabSettingsActivity, "需要定位权限才能选择附近地点");
                    break;
                }
        }
    }
}
