/*
 * Consumes the value returned by a dialog and opens the next step. Kind 0 checks a manual refund
 * amount against the maximum, then opens an optional note dialog whose listener carries the reason
 * and amount. Kind 1 maps a chosen list index to a withdrawal method and asks for confirmation,
 * running DetailActionRunnable kind 3 when confirmed.
 */
package app.data.claim;

import base.ActionHost;
import app.text.TextBuilder;

import app.ui.DialogHelper;
import app.ui.OptionSelectListener;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.wallet.WalletActivity;

import java.io.Serializable;
import java.util.function.Consumer;

import app.util.ToastUtils;

public final class DialogResultConsumer implements Consumer {
    public final ActionHost host;
    public final double amount;
    public final Serializable payload;
    public final int kind;

    // 金额输入弹窗（手动发起退款）
    public DialogResultConsumer(DetailActivity activity, double amount, String reason) {
        this.kind = 0;
        this.host = activity;
        this.amount = amount;
        this.payload = reason;
    }

    // 提现方式选择
    public DialogResultConsumer(WalletActivity activity, String[] methods, double amount) {
        this.kind = 1;
        this.host = activity;
        this.payload = methods;
        this.amount = amount;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0: {
                DetailActivity activity = (DetailActivity) host;
                String reason = (String) payload;
                Double amt = (Double) obj;

                // The 0.001 tolerance lets an amount equal to the maximum pass despite
                // floating-point rounding; with a maximum of 50, 50.0005 passes and 50.01 is
                // rejected.
                if (amt < 0 || amt > amount + 0.001) {
                    activity.toast("退款金额需在 0 ~ ¥" + ToastUtils.formatAmount(amount) + " 之间");
                    return;
                }

                DialogHelper.showSearchDialog(
                    activity,
                    "补充说明（选填）",
                    "说明取消背景与退款方案",
                    "",
                    null,
                    new OptionSelectListener(activity, reason, amt, 3)
                );
                break;
            }
            default: {
                WalletActivity activity = (WalletActivity) host;
                String[] methods = (String[]) payload;
                // The dialog's result is a position in methods, so it must lie within that array.
                int which = ((Integer) obj).intValue();
                String method = methods[which];

                // Confirming runs DetailActionRunnable's default branch, which submits the
                // withdrawal with this amount and method.
                DialogHelper.showTwoButtonDialog(
                    activity, "🏦",
                    "确认提现 ¥" + ToastUtils.formatAmount(amount) + "？",
                    TextBuilder.concatAll("收款方式：", method,
                        "\n提交后资金暂时冻结，平台审核通过后安排打款，提交后由人工处理，预计 1-2 个工作日（以渠道实际处理为准）。"),
                    "确认提现", null, false,
                    new DetailActionRunnable(activity, amount, method, 3)
                );
                break;
            }
        }
    }
}
