/*
 * Validates the part form. If every check passes, it closes the form dialog and opens a
 * confirmation whose confirm action is a PartSubmitTask carrying name, price, chosen part,
 * location and mode. The checks run in a fixed order and stop at the first failure with a toast:
 * uploaded photo, parseable price, name, purchase location (purchase mode only), the 0.01–9999
 * range, then the ±20% market band when the chosen part has a market price.
 */
package app.data.claim;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.zennerix.app.model.PartProduct;
import app.ui.DialogHelper;
import com.zennerix.app.ui.detail.DetailActivity;

import app.text.TextUtil;
import app.text.TextBuilder;
import app.util.ToastUtils;

/** 提交按钮：校验上传项 + 价格 + 名称 + 购买地点，通过后弹出确认框。 */
public final class PartSubmitClickListener implements View.OnClickListener {

    public final DetailActivity activity;
    /**
     * True for the bought-item flow, which needs a receipt upload and a purchase location. False
     * for the physical-item flow, which needs a photo.
     */
    public final boolean purchaseMode;
    public final String label;
    public final EditText nameEdit;

    public final EditText priceEdit;
    public final EditText locationEdit;
    public final PartProduct.Part[] parts;
    public final Dialog dialog;

    public PartSubmitClickListener(DetailActivity activity, boolean purchaseMode, String label, EditText nameEdit, EditText priceEdit, EditText locationEdit, PartProduct.Part[] parts, Dialog dialog) {
        this.activity = activity;
        this.purchaseMode = purchaseMode;
        this.label = label;
        this.nameEdit = nameEdit;
        this.priceEdit = priceEdit;
        this.locationEdit = locationEdit;
        this.parts = parts;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        String hint;
        // A null or empty coverUrl (no photo uploaded yet) gets the upload prompt from the else branch, and no other
        // field is checked.
        if (this.activity.coverUrl != null && !this.activity.coverUrl.isEmpty()) {
            String name = TextUtil.textOf(this.nameEdit);

            double price;
            // Any parse failure, such as an empty field or letters, is reported before the name is
            // checked.
            try {
                price = Double.parseDouble(this.priceEdit.getText().toString().trim());
            } catch (Exception e) {
                this.activity.showMessage("请输入有效价格");
                return;
            }

            if (name.isEmpty()) {
                DetailActivity detailActivity = this.activity;
                detailActivity.showMessage("请填写" + this.label + "名称");
                return;
            }

            String location = this.purchaseMode ? TextUtil.textOf(this.locationEdit) : "";
            // The location must be at least two characters long. Outside purchase mode it stays
            // empty and is not checked.
            if (this.purchaseMode && location.length() < 2) {
                hint = "请填写购买地点（在哪家店或市场买的）";
                this.activity.showMessage(hint);
                return;
            }

            if (price >= 0.01 && price <= 9999.0) {
                // When slot 0 is null, no band check applies beyond 0.01–9999, and the
                // confirmation gets no market-price line.
                PartProduct.Part part = this.parts[0];
                // 有市场价时，报价须在市场价 ±20% 之内
                if (part != null && part.market > 0.0) {
                    // Both bounds are rounded to cents. For example, market 12.34 gives 9.87 (from
                    // 9.872) and 14.81 (from 14.808); a price equal to a bound passes.
                    double lower = Math.round(part.market * 0.8 * 100.0) / 100.0;
                    double upper = Math.round(part.market * 1.2 * 100.0) / 100.0;
                    if (price < lower || price > upper) {
                        hint = "该配件报价须在 ¥" + ToastUtils.formatAmount(lower) + " ~ ¥" + ToastUtils.formatAmount(upper) + " 之间（市场价 ±20%）";
                        this.activity.showMessage(hint);
                        return;
                    }
                }

                this.dialog.dismiss();
                String title = this.purchaseMode ? "提交购买信息" : TextBuilder.concat3("提交", this.label, "费用");
                String emoji = this.purchaseMode ? "🛒" : "🧱";
                StringBuilder msg = new StringBuilder();
                msg.append(this.label).append("：").append(name)
                   .append("\n价格：¥").append(ToastUtils.formatAmount(price));
                if (this.purchaseMode) {
                    msg.append(TextBuilder.concat2("\n购买地点：", location));
                }
                msg.append(part != null ? "\n市场价参考：¥" + ToastUtils.formatAmount(part.market) : "");
                msg.append(this.purchaseMode ? "\n购物小票：已上传" : "\n实体件照片：已上传");
                msg.append("\n\n提交后用户将收到确认通知，付款确认后由你与用户直接结清")
                   .append(this.purchaseMode ? "（平台不经手货款）。" : "实体件款（平台不抽成）。");
                DialogHelper.showConfirmDialog(this.activity, emoji, title, msg.toString(), "提交",
                     false, new PartSubmitTask(this.activity, name, price, part, location, this.purchaseMode));
                return;
            }
            // Reached only when the price is outside 0.01–9999, for example 0 or 10000.
            hint = "价格需在 0.01~9999 元之间";
        } else {
            hint = this.purchaseMode ? "请先上传购物小票" : TextBuilder.concat3("请先上传", this.label, "实物照片");
        }
        this.activity.showMessage(hint);
    }
}
