/*
 * Reacts to a submitted config change on the store screen. Success clears editingConfig, shows an
 * alert saying the change awaits platform review, and reloads. Failure only toasts the message.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import app.util.ToastUtils;

public final class ConfigChangeCallback implements Api.Cb {
    public final ShopStoreActivity activity;
    public ConfigChangeCallback(ShopStoreActivity activity) { this.activity = activity; }
    @Override public void ok(Object data) { if (activity.isFinishing()) return; activity.editingConfig = false; ToastUtils.showAlert(activity, "变更申请已提交", "平台审核通过后新配置自动生效；审核期间门店继续按原配置经营。"); activity.reload(); }
    @Override public void fail(String message) { ToastUtils.showToast(activity, message); }
}
