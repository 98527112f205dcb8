/*
 * Finishes a simulated payment. Whether the confirmation call succeeds or fails, it restores the
 * open button and reloads the service status so the screen follows the server. Success adds a
 * dialog saying the service is open with no real charge, while failure toasts the server message.
 */
package app.information;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;
import androidx.appcompat.app.AlertDialog;

public final class TestPaymentCallback implements Api.Cb {
    public final InformationServiceActivity activity;

    public TestPaymentCallback(InformationServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        InformationServiceActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        int flags = InformationServiceActivity.FLAGS;
        activity.updateOpenButton();
        activity.loadStatus();
        ToastUtils.show(activity, message);
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        InformationServiceActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        int flags = InformationServiceActivity.FLAGS;
        // Nothing in the reply is read; the new service state arrives through loadStatus.
        activity.updateOpenButton();
        activity.loadStatus();
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("测试支付已完成");
        dialog.setMessage("信息服务已开通，未发生真实扣款，不产生真实到账。");
        dialog.setPositiveButton("知道了", null);
        dialog.show();
    }
}
