/*
 * Receives activity results for the profile screen: which 0 gets a picked image Uri and uploads it
 * as the pickup photo, and any other value gets a permission-granted flag and starts a fresh
 * location fix.
 */
package app.shop.handlers;

import android.net.Uri;

import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.ui.shop.ShopProfileActivity;

import app.util.ToastUtils;
import app.ui.ApiTask;

public final class ProfileResultCallback implements ActivityResultCallback<Object> {
    public final int which;
    public final ShopProfileActivity activity;

    public ProfileResultCallback(ShopProfileActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object input) {
        switch (which) {
            case 0:
                Uri uri = (Uri) input;
                // A null Uri means nothing was picked, and the button is left unchanged.
                if (uri != null) {
            activity.photoButton.setEnabled(false);
            activity.photoButton.setText("上传中…");
            Api.run(new ApiTask(14, activity, uri), new PickupPhotoUploadCallback(activity));
        }
        break;
            default:
            boolean granted = (Boolean) input;
            if (granted) {
                activity.mapButton.setEnabled(false);
                activity.mapButton.setText("正在定位…");
                LocationUtil.locateFresh(activity, new LocationPickCallback(activity));
            } else {
                // When permission is denied, the user is told the address can still be typed by
                // hand.
                ToastUtils.showToast(activity, "需要定位权限才能地图选点，可直接手动填写地址");
            }
            break;
        }
    }
}
