/*
 * One click handler for two dialogs, chosen by mode. Mode 0 checks a new order price and a reason,
 * then submits a PriceChangeTask under the tag price_change_create; the dialog is not closed here
 * but handed to PriceChangeSubmitCallback. Any other mode checks an extra-service item name and a
 * whole-yuan amount, closes the dialog and asks for confirmation with a DetailActionRunnable.
 */
package app.data.claim;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import app.ui.DialogHelper;
import com.zennerix.app.ui.detail.DetailActivity;

import app.text.TextUtil;
import app.util.ToastUtils;

/** 改价提交，或附加服务提交——按钮点击处理。 */
public final class PriceChangeClickListener
implements View.OnClickListener {
    /** 0：改价；其他：附加服务（此时 amountEdit 为项目名称，reasonEdit 为金额）。 */
    public final int mode; public final DetailActivity activity;

    public final EditText amountEdit;
    public final EditText reasonEdit;
    public final Dialog dialog;

    /**
     * serviceCasesDialog is stored as mode, and the other arguments are kept as given.
     */
    public PriceChangeClickListener(DetailActivity activity, EditText amountEdit, EditText reasonEdit, Dialog dialog, int serviceCasesDialog) {
        this.mode = serviceCasesDialog; this.activity = activity; this.amountEdit = amountEdit; this.reasonEdit = reasonEdit; this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                String msg;
                double amount;
                try {
                    amount = Double.parseDouble(this.amountEdit.getText().toString().trim());
                } catch (Exception e) {
                    this.activity.showMessage("请输入有效金额");
                    return;
                }

                String reason = TextUtil.textOf(this.reasonEdit);

                // Checks run in order, and only the first failing message is shown.
                if (amount <= 0.0) {
                    msg = "改价金额需大于 0";
                } else if (Math.abs(amount - (this.activity.order.reward == null ? 0.0 : this.activity.order.reward)) < 0.01) {
                    msg = "新价格与当前价格相同，无需改价";
                } else if (reason.length() < 2 || reason.length() > 100) {
                    msg = "请填写 2–100 字的改价原因";
                } else {
                    this.activity.submitRequest(
                        new PriceChangeTask(this.activity, amount, reason),
                        new PriceChangeSubmitCallback(this.activity, this.dialog), "price_change_create");
                    return;
                }

                this.activity.showMessage(msg);
                return;
            }
            default: {
                String cat = this.amountEdit.getText().toString().trim();

                double amount;
                try {
                    amount = Double.parseDouble(this.reasonEdit.getText().toString().trim());
                } catch (Exception e) {
                    this.activity.showMessage("请输入有效金额");
                    return;
                }

                String msg;
                if (cat.isEmpty()) {
                    msg = "请填写项目名称";
                } else if (amount < 1.0 || amount > 200.0 || amount != Math.floor(amount)) {
                    msg = "金额需为 1~200 元的整数";
                } else {
                    this.dialog.dismiss();
                    DialogHelper.showTwoButtonDialog(this.activity, "🧾", "提交附加服务", "项目：" + cat + "\n金额：¥" + ToastUtils.formatAmount(amount) + "\n\n提交后用户将收到确认通知，支付成功后计入订单金额。", "提交", null,
                        false, new DetailActionRunnable(this.activity, cat, amount, 0));
                    return;
                }

                this.activity.showMessage(msg);
                return;
            }
        }
    }
}
