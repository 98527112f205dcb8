/*
 * Handles a menu item image upload. Both outcomes re-enable the pick button and change its label.
 * Failure also toasts the message; success stores the returned URL in imageUrl and loads it into
 * the preview. The button and preview are null-checked before use.
 */
package app.shop.handlers;

import android.widget.ImageView;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopMenuActivity;

import app.ui.ImageLoader;
import app.util.ToastUtils;

// Image upload result for the menu item editor.
public final class MenuImageUploadCallback implements Api.Cb {
    public final ShopMenuActivity activity;

    public MenuImageUploadCallback(final ShopMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(final String s) {
        ShopMenuActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        TextView button = activity.pickImageButton;
        // The button may be null, in which case only the toast is shown.
        if (button != null) {
            button.setEnabled(true);
            activity.pickImageButton.setText("选择图片（可选）");
        }
        ToastUtils.toast(activity, s);
    }

    @Override
    public void ok(final Object o) {
        // The success value is the uploaded image address as a string.
        String url = (String) o;
        ShopMenuActivity activity = this.activity;
        if (!activity.isFinishing()) {
            TextView button = activity.pickImageButton;
            if (button != null) {
                button.setEnabled(true);
                activity.pickImageButton.setText("更换图片");
            }
            // keep the path relative to the API base URL
            if (url == null) {
                url = "";
            } else {
                String baseUrl = Api.baseUrl();
                // With base URL B, a reply of B followed by "img/a.png" is stored as "img/a.png";
                // an address not starting with B is stored whole.
                if (url.startsWith(baseUrl)) {
                    url = url.substring(baseUrl.length());
                }
            }
            // A null reply stores an empty string rather than null.
            activity.imageUrl = url;
            ImageView preview = activity.imagePreview;
            if (preview != null) {
                // The preview is loaded from the possibly shortened value, not the full reply.
                ImageLoader.loadUrl(url, preview, 10.0F);
            }
        }
    }
}
