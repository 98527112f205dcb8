/*
 * Reports a store audit submission. Success shows an alert that qualifications and configuration
 * are locked pending platform review, then reloads. Failure only toasts the message.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.util.ToastUtils;

public final class StoreAuditCallback implements Api.Cb {
    public final ShopStoreActivity activity;
    public StoreAuditCallback(ShopStoreActivity activity) { this.activity = activity; }
    @Override public void ok(Object data) { if (activity.isFinishing()) return; ToastUtils.showAlert(activity, "已提交审核", "资质与经营配置已锁定，平台审核通过后即可继续经营。"); activity.reload(); }
    @Override public void fail(String message) { ToastUtils.showToast(activity, message); }
}
