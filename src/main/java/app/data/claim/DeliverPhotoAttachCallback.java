/*
 * First step of attaching a delivery photo. When the image upload returns its URL and the activity
 * still shows the same order, it wraps the URL in a one-item list and starts PhotoUploadTask in
 * mode 0, with DeliverUploadCallback handling that result.
 */
package app.data.claim;

import app.text.TextBuilder;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.ArrayList;

public final class DeliverPhotoAttachCallback implements Api.Cb {
    public final DetailActivity activity;
    public final String orderId;

    public DeliverPhotoAttachCallback(DetailActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void ok(Object data) {
        String url = (String) data;
        // The order id check drops results that arrive after another order was opened, so the
        // photo is not attached to the wrong order.
        if (!activity.isFinishing() && !activity.isDestroyed() && activity.order != null && orderId.equals(activity.order.id)) {
            ArrayList urls = new ArrayList();
            urls.add(url);
            Api.run(new PhotoUploadTask(0, orderId, urls), new DeliverUploadCallback(this));
        }
    }

    @Override
    public final void fail(String err) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.toast(TextBuilder.concat("\u56fe\u7247\u4e0a传失败：", err));
        }
    }
}
