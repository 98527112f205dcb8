/*
 * Stores an uploaded certificate image on the store screen. The activity's uploadTarget picks the
 * slot: "business" sets the business license URL, key and image, and any other value sets the
 * certificate ones. The image is then shown and a toast confirms the upload.
 */
package app.shop.handlers;

import android.widget.ImageView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.util.ToastUtils;

public final class UploadCallback implements Api.Cb {
    public final ShopStoreActivity activity;
    public UploadCallback(ShopStoreActivity activity) { this.activity = activity; }
    @Override public void ok(Object data) {
        String url = (String) data;
        if (activity.isFinishing()) return;
        // A null URL is ignored without any message, leaving both slots unchanged.
        if (url == null) return;
        ImageView target;
        if ("business".equals(activity.uploadTarget)) {
            activity.businessLicenseUrl = url; activity.businessLicenseKey = ShopStoreActivity.extractKey(url); target = activity.businessLicenseImage;
        } else {
            activity.certificateUrl = url; activity.certificateKey = ShopStoreActivity.extractKey(url); target = activity.certificateImage;
        }
        activity.showImage(target, url); ToastUtils.showToast(activity, "证件已上传");
    }
    @Override public void fail(String message) { ToastUtils.showToast(activity, message); }
}
