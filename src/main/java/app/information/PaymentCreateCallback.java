/*
 * Handles the reply to creating a payment order for the information service. For the simulated
 * channel with a returned payment id, it locks the open button and runs a second API call with
 * that id, handing the result to TestPaymentCallback. Otherwise it restores the button, shows a
 * dialog naming the channel and order id, and reloads the service status.
 */
package app.information;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.google.gson.JsonObject;

import app.update.SingleArgApiCallTask;
import app.util.ToastUtils;
import androidx.appcompat.app.AlertDialog;
import app.text.TextBuilder;
import app.text.TextUtil;

public final class PaymentCreateCallback implements Api.Cb {

    public final String channel;

    public final InformationServiceActivity activity;

    public PaymentCreateCallback(InformationServiceActivity activity, String channel) {
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void fail(String message) {
        InformationServiceActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        int flags = InformationServiceActivity.FLAGS;
        activity.updateOpenButton();
        ToastUtils.show(activity, message);
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        InformationServiceActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }

        JsonObject payment = InformationServiceActivity.getObject("payment", data);
        String paymentId = InformationServiceActivity.getString("id", payment);
        String channel = this.channel;
        // A simulated order with an empty id is not confirmed; it falls through to the
        // pending-payment dialog.
        if ("simulated".equals(channel) && !paymentId.isEmpty()) {
            // The button stays disabled and relabelled while the confirmation call runs;
            // TestPaymentCallback later restores it through updateOpenButton.
            activity.openButton.setEnabled(false);
            activity.openButton.setText("正在确认测试支付…");
            Api.run(new SingleArgApiCallTask(paymentId, 12), new TestPaymentCallback(activity));
            return;
        }

        activity.updateOpenButton();

        JsonObject payment1 = InformationServiceActivity.getObject("payment", data);
        String paymentId1 = InformationServiceActivity.getString("id", payment1);
        String str = "alipay".equals(channel) ? "支付宝" : "微信";
        // The id is added in full-width parentheses only when it is non-empty. For example, id
        // "p1" gives the order-created line followed by （p1）.
        String message = TextBuilder.concat(TextUtil.concat("已创建", str, "支付单"), paymentId1.isEmpty() ? "" : TextBuilder.enclose("（", paymentId1, "）"), "。\n\n支付成功前不会开通信息服务，也不会产生师傅佣金。\n\n当前版本暂未开放此支付方式；支付结果确认后，本页会自动显示服务状态。");
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle("等待完成支付");
        dialog.setMessage(message);
        dialog.setPositiveButton("我知道了", null);
        dialog.show();

        activity.loadStatus();
    }
}
