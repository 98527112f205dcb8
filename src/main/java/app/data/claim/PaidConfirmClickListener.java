/*
 * Click handler for the pay button of a payment dialog, which it closes before anything else. With
 * offlinePayment set, it opens a confirmation that sums up the material (name, optional purchase
 * place, formatted price, direct-to-worker method); its confirm action is a
 * ThreeValueConfirmAction built from the activity, the material and the payer name. Otherwise it
 * shows an info dialog saying that the feeLabel cost cannot be paid online yet.
 */
package app.data.claim;

import android.app.Dialog;
import android.view.View;

import com.zennerix.app.model.Order;
import app.ui.DialogHelper;
import com.zennerix.app.ui.detail.DetailActivity;

import app.text.TextBuilder;
import app.util.ToastUtils;

/** 支付按钮：线下直付时确认已付商品款，否则提示暂不能在线支付。 */
public final class PaidConfirmClickListener
implements View.OnClickListener {

    public final DetailActivity activity;
    public final Dialog dialog;
    public final boolean offlinePayment;
    public final Order.Material material;
    public final String payerName;
    public final String feeLabel;

    public PaidConfirmClickListener(DetailActivity activity, Dialog dialog, boolean offlinePayment,
            Order.Material material, String payerName, String feeLabel) {
        this.activity = activity;
        this.dialog = dialog;
        this.offlinePayment = offlinePayment;
        this.material = material;
        this.payerName = payerName;
        this.feeLabel = feeLabel;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        if (this.offlinePayment) {
            // The purchase-place line is added only when place is non-null and non-empty. For
            // example, a null place gives just the goods, amount and payment-method lines.
            String place = this.material.place;
            DialogHelper.showConfirmDialog(this.activity, "💵", "确认已付商品款",
                "商品：" + this.material.name
                    + (place != null && !place.isEmpty() ? "\n购买地点：" + this.material.place : "")
                    + "\n金额：¥" + ToastUtils.formatAmount(this.material.price)
                    + "\n支付方式：直接付给师傅\n\n请确认你已把上述货款支付给师傅/商家。平台不经手货款，确认后该笔商品款不再参与平台结算。",
                "已付清", false,
                new androidx.emoji2.text.ThreeValueConfirmAction(
                    this.activity, this.material, this.payerName, 7));
        } else {
            // The same label is passed to both the title builder and the message builder, so both
            // name the same fee.
            String label = this.feeLabel;
            DialogHelper.showInfoDialog(this.activity, "💳", TextBuilder.appendAndBuild(new StringBuilder("暂不能在线支付"), label, "费用"),
                TextBuilder.concat3("当前版本暂未接入支付机构官方支付通道，无法在线支付", label, "费用。请等待后续版本开放，或联系客服处理，勿通过私下转账代替。"));
        }
    }
}
