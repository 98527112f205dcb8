/*
 * Turns the service-status reply into the screen's state: the price, the subscription status and
 * its colour, a note on the latest payment, and finally the open button through updateOpenButton.
 * It writes priceCents, which AgreeCheckedListener reads for its label, and serviceActive on the
 * activity. On failure, the status area shows a network hint and the server message is toasted.
 */
package app.information;

import android.view.View;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.util.Date;

import app.util.ToastUtils;

public final class ServiceStatusCallback implements Api.Cb {

    public final InformationServiceActivity activity;

    public ServiceStatusCallback(InformationServiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        InformationServiceActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.progressView.setVisibility(View.GONE);
        activity.statusText.setText("暂无法获取状态");
        activity.statusDetailText.setText("请检查网络后重试");
        activity.paymentNoteText.setText("");
        ToastUtils.show(activity, message);
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        InformationServiceActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.progressView.setVisibility(View.GONE);
        // The price changes only when the key is present. A null or unreadable value sets it to
        // 3000 cents, while an absent key keeps the previous price.
        if (data != null && data.has("priceCents")) {
            int price = 3000;
            try {
                if (data.has("priceCents") && !data.get("priceCents").isJsonNull()) {
                    price = data.get("priceCents").getAsInt();
                }
            } catch (Exception e) {
                // keep the default price
            }
            activity.priceCents = price;
        }

        JsonObject subscription = InformationServiceActivity.getObject("subscription", data);
        long expiry = 0;
        // An absent, null or non-numeric expiresAt leaves expiry at 0, which later selects the
        // not-opened text.
        if (subscription != null) {
            try {
                if (subscription.has("expiresAt") && !subscription.get("expiresAt").isJsonNull()) {
                    expiry = subscription.get("expiresAt").getAsLong();
                }
            } catch (Exception e) {
                // an unreadable expiry counts as none
            }
        }
        // Active needs both an active status and a future expiry, so an active status with a past
        // expiry shows as expired.
        boolean active = "active".equals(InformationServiceActivity.getString("status", subscription)) && expiry > System.currentTimeMillis();
        activity.serviceActive = active;
        DateFormat dateFormat = activity.dateFormat;
        if (active) {
            activity.statusText.setText("服务中");
            activity.statusText.setTextColor(-16726886);
            activity.statusDetailText.setText("本期服务至 " + dateFormat.format(new Date(expiry)));
        } else if (expiry <= 0) {
            activity.statusText.setText("未开通");
            activity.statusText.setTextColor(-15065815);
            activity.statusDetailText.setText("开通后立即获得 30 天信息服务权益");
        } else {
            activity.statusText.setText("已到期");
            activity.statusText.setTextColor(-552951);
            activity.statusDetailText.setText("已于 " + dateFormat.format(new Date(expiry)) + " 到期");
        }
        // The price label is rewritten on every reply, using the previous price when the reply
        // carried none.
        activity.priceText.setText("¥".concat(InformationServiceActivity.formatCents(activity.priceCents)));

        // A missing or unrecognised payment status clears the note, so a message from an earlier
        // load does not linger.
        String paymentStatus = InformationServiceActivity.getString("status", InformationServiceActivity.getObject("latestPayment", data));
        if ("pending".equals(paymentStatus)) {
            activity.paymentNoteText.setText("存在待支付订单，请继续完成支付；未支付不会开通服务。");
        } else if ("paid".equals(paymentStatus)) {
            activity.paymentNoteText.setText("最近一次支付已完成，服务状态以本页展示为准。");
        } else if ("refunded".equals(paymentStatus)) {
            activity.paymentNoteText.setText("最近一次支付的退款已处理，服务状态以本页展示为准。");
        } else {
            activity.paymentNoteText.setText("");
        }
        activity.updateOpenButton();
    }
}
