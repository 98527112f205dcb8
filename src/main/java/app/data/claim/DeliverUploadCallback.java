/*
 * Result handler for the mode 0 photo upload started by DeliverPhotoAttachCallback, reading the
 * activity and order id from that parent. On success it toasts, marks the deliver stage and
 * reloads the order; on failure it toasts the error.
 */
package app.data.claim;

import app.text.TextBuilder;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.google.gson.JsonObject;

public final class DeliverUploadCallback implements Api.Cb {
    public final DeliverPhotoAttachCallback parent;

    public DeliverUploadCallback(DeliverPhotoAttachCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void ok(Object data) {
        JsonObject json = (JsonObject) data;
        if (!parent.activity.isFinishing() && !parent.activity.isDestroyed()) {
            parent.activity.toast("\u2705 送达照片已上传，用户可见（留证）");
            DetailActivity.markStage(parent.activity, "deliver");
            // Reloading by the parent's orderId refreshes the view so the new photo and stage
            // show.
            parent.activity.loadOrder(parent.orderId);
        }
    }

    @Override
    public final void fail(String err) {
        if (!parent.activity.isFinishing() && !parent.activity.isDestroyed()) {
            parent.activity.toast(TextBuilder.concat("\u4e0a传失败：", err));
        }
    }
}
