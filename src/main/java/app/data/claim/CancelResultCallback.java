/*
 * Handles the server's reply to a cancellation. A null result or missing order gives an error
 * message. Otherwise the activity's order is replaced and rebound before one of three messages is
 * chosen. A merchant-pending refund is checked first, then an official-pending refund; if neither
 * is set, the plain "cancelled, no penalty" text is kept.
 */
package app.data.claim;

import com.zennerix.app.data.Api;

import app.util.ToastUtils;

public final class CancelResultCallback implements Api.Cb {
    public final CancelQuoteCallback outer;

    public CancelResultCallback(CancelQuoteCallback cancelQuoteCallback) {
        this.outer = cancelQuoteCallback;
    }

    @Override
    public final void ok(Object obj) {
        Api.CancelResult cancelResult = (Api.CancelResult) obj;
        if (cancelResult == null || cancelResult.order == null) {
            this.outer.activity.showMessage("取消结果异常，请刷新重试");
            return;
        }
        this.outer.activity.order = cancelResult.order;
        this.outer.activity.bindOrder();
        String str = "订单已取消，无违约金";
        if (cancelResult.merchantRefundPending) {
            StringBuilder append = new StringBuilder().append("取消申请已提交，等待商家确认");
            if (cancelResult.expectedRefund > 0.0d) {
                // Here str is reused as a suffix holding the expected refund; with expectedRefund
                // at 0 or below, the suffix is empty.
                str = "，预计退款 ¥" + ToastUtils.formatAmount(cancelResult.expectedRefund);
            } else {
                str = "";
            }
            str = append.append(str).toString();
        } else if (cancelResult.officialRefundPending) {
            // This branch is reached only when no merchant refund is pending, and it shows
            // requestedRefund rather than expectedRefund.
            str = "订单已取消，官方退款待处理 ¥" + ToastUtils.formatAmount(cancelResult.requestedRefund);
        }
        this.outer.activity.showMessage(str);
    }

    @Override
    public final void fail(String str) {
        this.outer.activity.showMessage(str);
    }
}
