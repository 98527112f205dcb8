/*
 * First step of attaching a completion photo. When the image upload returns its URL and the
 * activity still shows the same order, it wraps the URL in a one-item list and starts
 * PhotoUploadTask in mode 1, with FinishUploadCallback handling that result.
 */
package app.data.claim;

import app.text.TextBuilder;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.ArrayList;

public final class FinishPhotoAttachCallback implements Api.Cb {
    public final DetailActivity activity;
    public final String orderId;

    public FinishPhotoAttachCallback(DetailActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public final void ok(Object data) {
        String url = (String) data;
        // Comparing the order id drops results that arrive after another order was opened, so the
        // photo never lands on a different order.
        if (!activity.isFinishing() && !activity.isDestroyed() && activity.order != null && orderId.equals(activity.order.id)) {
            ArrayList urls = new ArrayList();
            urls.add(url);
            Api.run(new PhotoUploadTask(1, orderId, urls), new FinishUploadCallback(this));
        }
    }

    @Override
    public final void fail(String err) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.toast(TextBuilder.concat("\u56fe\u7247\u4e0a传失败：", err));
        }
    }
}
