/*
 * Reports the result of the refund request. Success shows the refunded sum, runs the completion
 * runnable and closes the deposit dialog; failure shows an info dialog with the server message.
 */
package app.deposit;

import android.app.Activity;
import android.app.Dialog;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;
import app.util.ToastUtils;

public final class DepositRefundCallback implements Api.Cb {
    public final Activity activity;
    public final Runnable onDone;
    public final Dialog dialog;

    public DepositRefundCallback(Activity activity, Runnable onDone, Dialog dialog) {
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        DialogHelper.showInfoDialog(activity, "😕", "暂时无法退回", str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A missing or null refund counts as 0, which gives the nothing-to-refund toast. A refund
        // of 50.0 gives the returned-to-balance toast built with formatMoney(50.0).
        double asDouble = (!jsonObject.has("refund") || jsonObject.get("refund").isJsonNull()) ? 0.0d : jsonObject.get("refund").getAsDouble();
        ToastUtils.showToast(activity, asDouble > 0.0d ? "已退回 ¥" + ToastUtils.formatMoney(asDouble) + " 到余额" : "没有可退回的保证金");
        if (onDone != null) {
            try {
                onDone.run();
            } catch (Exception unused) {
            }
        }
        dialog.dismiss();
    }
}
