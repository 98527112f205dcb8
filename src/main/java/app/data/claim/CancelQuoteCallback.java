/*
 * Turns a cancellation quote into either a confirmation dialog or a refusal message. A null quote
 * gives a generic failure message. When canCancel is set, the dialog text lists the stage and the
 * responsible party (or "—"), the penalty fee, the refund and a note when merchant confirmation is
 * needed. Otherwise the server's message is shown, with a default text when it is null or empty.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import androidx.activity.SmallActionRunnable;
import app.ui.DialogHelper;
import app.util.ToastUtils;

public final class CancelQuoteCallback implements Api.Cb {
    public final DetailActivity activity;

    public CancelQuoteCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void ok(Object obj) {
        Api.CancelQuote cancelQuote = (Api.CancelQuote) obj;
        if (cancelQuote == null) {
            this.activity.showMessage("取消报价失败，请稍后重试");
            return;
        }
        if (cancelQuote.canCancel) {
            StringBuilder sb = new StringBuilder();
            sb.append("当前节点：").append(cancelQuote.stageLabel == null ? "—" : cancelQuote.stageLabel);
            StringBuilder append = sb.append("\n责任方：").append(cancelQuote.responsibility != null ? cancelQuote.responsibility : "—");
            if (cancelQuote.fee > 0.0d) {
                // The fee note depends on role: exactly "user" reads as deducted from the refund;
                // any other role, including null, reads as borne by the responsible party.
                append.append("\n违约金：¥").append(ToastUtils.formatAmount(cancelQuote.fee)).append("user".equals(cancelQuote.role) ? "（从退款中扣除）" : "（由责任方承担）");
            } else {
                append.append("\n违约金：无");
            }
            if (cancelQuote.paidBase > 0.0d) {
                // The refund line only appears when something was paid (paidBase > 0), and shows
                // userRefund, not paidBase.
                append.append("\n预计退款：¥").append(ToastUtils.formatAmount(cancelQuote.userRefund)).append("\n退款去向：原支付渠道（官方退款待处理）");
            } else {
                append.append("\n退款：未支付，无需退款");
            }
            if (cancelQuote.requiresConfirm) {
                append.append("\n提交后需商家确认");
            }
            // The button label follows requiresConfirm: submitting a request versus cancelling
            // directly.
            DialogHelper.showConfirmDialog(this.activity, "🚫", "取消需求", append.toString(), cancelQuote.requiresConfirm ? "提交取消申请" : "确认取消", true, new SmallActionRunnable(13, this));
            return;
        }
        DetailActivity detailActivity = this.activity;
        String str = cancelQuote.message;
        if (str == null || str.isEmpty()) {
            str = "当前节点不能取消";
        }
        detailActivity.showMessage(str);
    }

    @Override
    public final void fail(String str) {
        this.activity.showMessage(str);
    }
}
