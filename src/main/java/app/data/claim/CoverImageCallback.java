/*
 * Handles the result of a cover image upload for DetailActivity. On success it stores the returned
 * URL, stretches the cover ImageView to fill its parent, loads the URL into it cropped, and
 * switches the frame to its done background. On failure it clears the stored URL and shows a
 * toast. Both paths do nothing once the activity is finishing or destroyed.
 */
package app.data.claim;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import app.ui.ImageLoader;
import com.zennerix.app.ui.detail.DetailActivity;

public final class CoverImageCallback implements Api.Cb {
    public final DetailActivity activity;

    public CoverImageCallback(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object data) {
        String url = (String) data;
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.coverUrl = url;
            View v = activity.coverImage;
            if (v != null) {
                ViewGroup.LayoutParams lp = v.getLayoutParams();
                // -1 is MATCH_PARENT for both sides; gravity is reset only when the params are
                // FrameLayout ones, because that is the only type cast here.
                lp.width = -1;
                lp.height = -1;
                if (lp instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) lp).gravity = 0;
                }
                v.setLayoutParams(lp);
                ImageView iv = activity.coverImage;
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.loadUrl(url, iv, 14f);
            }
            View ph = activity.coverFrame;
            if (ph != null) {
                ph.setBackgroundResource(R.drawable.bg_photo_frame_done);
            }
        }
    }

    @Override
    public final void fail(String err) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            // Clearing coverUrl keeps an earlier successful URL from being used after a failed
            // upload.
            activity.coverUrl = null;
            activity.toast("图片上传失败：" + err);
        }
    }
}
