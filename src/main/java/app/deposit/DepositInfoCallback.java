/*
 * Fills the deposit dialog from the deposit info reply: it reads the deposit object, shows the
 * amount and frozen sums, and picks a status text and which of the pay and refund buttons are
 * visible. Both methods return early once the activity is finishing or destroyed, so a late reply
 * never touches a closed screen.
 */
package app.deposit;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class DepositInfoCallback implements Api.Cb {
    public final Activity activity;
    public final TextView amountView;
    public final TextView frozenView;
    public final TextView statusView;
    public final TextView payButton;
    public final TextView refundButton;

    public DepositInfoCallback(Activity activity, TextView amountView, TextView frozenView, TextView statusView, TextView payButton, TextView refundButton) {
        this.activity = activity;
        this.amountView = amountView;
        this.frozenView = frozenView;
        this.statusView = statusView;
        this.payButton = payButton;
        this.refundButton = refundButton;
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void fail(String str) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        ToastUtils.showToast(activity, str);
    }

    @Override // com.zennerix.app.data.Api.Cb
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        JsonObject jsonObject2;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // A missing deposit object is read as empty, giving amounts of 0, required true, exempt
        // false and ready false. That lands in the last branch: the unpaid status with pay visible
        // and refund hidden, because frozen is 0.
        if (jsonObject.has("deposit")) {
            jsonObject2 = jsonObject.getAsJsonObject("deposit");
        } else {
            jsonObject2 = new JsonObject();
        }
        double asDouble = (!jsonObject2.has("amount") || jsonObject2.get("amount").isJsonNull()) ? 0.0d : jsonObject2.get("amount").getAsDouble();
        double asDouble2 = (!jsonObject2.has("frozen") || jsonObject2.get("frozen").isJsonNull()) ? 0.0d : jsonObject2.get("frozen").getAsDouble();
        // Unlike exempt and ready, an absent required flag counts as true.
        boolean required = !jsonObject2.has("required") || jsonObject2.get("required").getAsBoolean();
        boolean exempt = jsonObject2.has("exempt") && jsonObject2.get("exempt").getAsBoolean();
        boolean ready = jsonObject2.has("ready") && jsonObject2.get("ready").getAsBoolean();
        amountView.setText("¥".concat(ToastUtils.formatMoney(asDouble)));
        frozenView.setText("¥".concat(ToastUtils.formatMoney(asDouble2)));
        // Checks run in the order required, exempt, ready, so not-required wins over exempt. Pay
        // is hidden in all but the unpaid state. Refund shows when frozen is above 0, except that
        // the ready state always shows it.
        if (!required) {
            statusView.setText("当前接单规则未开启保证金");
            // Color as an ARGB int. The same value marks each settled state, while the unpaid
            // state uses a different one.
            statusView.setTextColor(-16736642);
            payButton.setVisibility(View.GONE);
            refundButton.setVisibility(asDouble2 > 0.0d ? View.VISIBLE : View.GONE);
            return;
        }
        if (exempt) {
            statusView.setText("当前已免缴保证金");
            statusView.setTextColor(-16736642);
            payButton.setVisibility(View.GONE);
            refundButton.setVisibility(asDouble2 > 0.0d ? View.VISIBLE : View.GONE);
            return;
        }
        if (ready) {
            statusView.setText("保证金已足额冻结，可以接单");
            statusView.setTextColor(-16736642);
            payButton.setVisibility(View.GONE);
            refundButton.setVisibility(View.VISIBLE);
        } else {
            statusView.setText("未足额缴纳，暂时不能接单");
            statusView.setTextColor(-706980);
            payButton.setVisibility(View.VISIBLE);
            refundButton.setVisibility(asDouble2 > 0.0d ? View.VISIBLE : View.GONE);
        }
    }
}
