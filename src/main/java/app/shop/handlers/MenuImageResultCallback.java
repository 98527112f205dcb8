/*
 * Handles activity results for the menu screen in two modes chosen by kind. Kind 0 takes a picked
 * image Uri: it disables the pick button, shows an uploading label and starts an upload through
 * Api.run with MenuImageUploadCallback. Any other kind takes a permission result and either saves
 * the bitmap the activity left pending to the gallery or toasts that storage permission was not
 * granted.
 */
package app.shop.handlers;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.ApiTask;
import app.util.ToastUtils;

public final class MenuImageResultCallback implements ActivityResultCallback {
    public final int kind;
    public final ShopMenuActivity activity;

    public MenuImageResultCallback(ShopMenuActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Object activityResult) {
        int i = kind;
        ShopMenuActivity s = activity;
        switch (i) {
            case 0:
                Uri uri = (Uri) activityResult;
                // A null Uri returns without touching the button or starting an upload.
                if (uri == null) {
                    return;
                }
                TextView textView = s.pickImageButton;
                if (textView != null) {
                    textView.setEnabled(false);
                    s.pickImageButton.setText("上传中…");
                }
                Api.run(new ApiTask(13, s, uri), new MenuImageUploadCallback(s));
                return;
            default:
                Boolean bool = (Boolean) activityResult;
                Bitmap bitmap = s.pendingBitmap;
                TextView textView2 = s.pendingSaveView;
                // Both pending fields are cleared before the check, so a later result never reuses
                // this bitmap, whether or not saving happens.
                s.pendingBitmap = null;
                s.pendingSaveView = null;
                // Saving needs all three: permission granted, a pending bitmap and a pending view.
                if (!bool.booleanValue() || bitmap == null || textView2 == null) {
                    ToastUtils.toast(s, "未授予存储权限，无法保存到相册");
                } else {
                    s.saveToGallery(bitmap, textView2);
                }
                return;
        }
    }
}
