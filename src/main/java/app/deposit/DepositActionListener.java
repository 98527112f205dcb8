/*
 * Click handler for the deposit dialog's pay and refund buttons. It opens a confirmation dialog
 * and hands it a DepositActionTask whose action code is the reverse of this listener's: listener 0
 * (pay) builds task 1 (pay), and any other value builds task 0 (refund).
 */
package app.deposit;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.ui.DialogHelper;

public final class DepositActionListener implements View.OnClickListener {
    // 0 asks to confirm paying the deposit, any other value asks to confirm a refund
    public final int action;
    public final Activity activity;
    public final Runnable onDone;
    public final Dialog dialog;

    public DepositActionListener(Activity activity, Runnable onDone, Dialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.onDone = onDone;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // Pay confirmation. The task is built with 1 because DepositActionTask treats any
                // non-zero value as paying.
                DialogHelper.showTwoButtonDialog(activity, "🧧", "确认缴纳保证金？", "将从钱包余额冻结应缴的保证金额度，资金仍属于你，无在途单时可随时退回。", "确认冻结缴纳", null, false, new DepositActionTask(activity, onDone, dialog, 1));
                return;
            default:
                DialogHelper.showTwoButtonDialog(activity, "↩️", "申请退回保证金？", "退回后保证金将恢复为钱包余额；存在进行中订单时无法退回。", "确认退回", null, true, new DepositActionTask(activity, onDone, dialog, 0));
                return;
        }
    }
}
