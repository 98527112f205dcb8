/*
 * Result handler for the mode 1 photo upload started by FinishPhotoAttachCallback. Success toasts
 * and reloads the order by the parent's id; failure toasts the error. Unlike the deliver path, it
 * marks no stage.
 */
package app.data.claim;

import app.text.TextBuilder;

import com.zennerix.app.data.Api;

public final class FinishUploadCallback implements Api.Cb {
    public final FinishPhotoAttachCallback parent;

    public FinishUploadCallback(FinishPhotoAttachCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void ok(Object data) {
        if (!parent.activity.isFinishing() && !parent.activity.isDestroyed()) {
            parent.activity.toast("\u2705 完成照片已上传，用户可见");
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
