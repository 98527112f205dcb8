/*
 * Handles the upload of the shop's pickup photo for ShopProfileActivity. On success it re-enables
 * the photo button and stores the returned address with the API base prefix removed. It then marks
 * the photo as changed and loads it into the preview. On failure it sets the button label by
 * whether a photo already exists and shows the message.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import app.ui.ImageLoader;
import app.util.ToastUtils;

public final class PickupPhotoUploadCallback implements Api.Cb {
    public final ShopProfileActivity activity;

    public PickupPhotoUploadCallback(ShopProfileActivity shopProfileActivity) {
        this.activity = shopProfileActivity;
    }

    @Override
    public final void fail(String str) {
        ShopProfileActivity shopProfileActivity = this.activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        shopProfileActivity.photoButton.setEnabled(true);
        // With no stored photo the button invites an upload; otherwise it offers a replacement.
        shopProfileActivity.photoButton.setText(shopProfileActivity.pickupPhoto.isEmpty() ? "＋ 上传取货照片" : "更换取货照片");
        ToastUtils.show(shopProfileActivity, str);
    }

    @Override
    public final void ok(Object obj) {
        String str = (String) obj;
        ShopProfileActivity shopProfileActivity = this.activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        shopProfileActivity.photoButton.setEnabled(true);
        shopProfileActivity.photoButton.setText("更换取货照片");
        Object obj2 = str;
        // A null result is stored as an empty path rather than null.
        if (str == null) {
            obj2 = "";
        } else {
            // store the path relative to the API base url
            String baseUrl = Api.baseUrl();
            obj2 = str;
            // Only a result beginning with Api.baseUrl() is shortened: the base followed by
            // "img/a.jpg" is stored as "img/a.jpg", and any other value is kept whole.
            if (str.startsWith(baseUrl)) {
                obj2 = str.substring(baseUrl.length());
            }
        }
        shopProfileActivity.pickupPhoto = (String) obj2;
        // ProfileLoadCallback checks this flag and skips filling the form, so a profile reply
        // arriving after the upload does not replace the new photo.
        shopProfileActivity.photoChanged = true;
        shopProfileActivity.photoView.setVisibility(View.VISIBLE);
        ImageLoader.loadUrl(shopProfileActivity.pickupPhoto, shopProfileActivity.photoView, 10.0f);
    }
}
