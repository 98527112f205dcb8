/*
 * Runs after the user picks an entry from items; idx is the chosen index, and that OptionItem's
 * label is carried into the next dialog. Type 0 opens an optional remark input handled by a
 * DialogActionListener. Other types open an amount input capped at the order reward, handled by a
 * DialogResultConsumer.
 */
package app.data.claim;

import app.ui.DialogActionListener;
import app.ui.DialogHelper;
import app.ui.OptionItem;
import com.zennerix.app.ui.detail.DetailActivity;
import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * 原因选择结果处理器：type 0 时继续填写补充说明，其他类型继续填写提议退款金额。
 */
public final class ReasonChoiceConsumer implements Consumer {
    public final int type; public final DetailActivity activity;

    public final List items;

    public ReasonChoiceConsumer(DetailActivity activity, ArrayList askAmountDialog, int askForAmount) { this.type = askForAmount; this.activity = activity; this.items = askAmountDialog; }

    @Override
    public final void accept(Object idx) {
        String label;
        switch (type) {
            case 0: {
                // idx must be an Integer within the bounds of items, or the cast or the get call
                // throws.
                int n2 = (Integer) idx;
                label = ((OptionItem) items.get(n2)).label;
                DialogHelper.showSearchDialog(this.activity, "补充说明（选填）", "简要描述现场情况，便于用户判断", "",
                    null,
                    new DialogActionListener(1, this.activity, label));
                return;
            }
            default: {
                int n3 = (Integer) idx;
                label = ((OptionItem) items.get(n3)).label;
                // A null reward makes the cap 0. The cap appears in the dialog title and is passed
                // on to DialogResultConsumer.
                double maxAmount = this.activity.order.reward == null ? 0.0 : this.activity.order.reward;
                DialogHelper.showAmountDialog(this.activity, "提议退款金额（最多 ¥" + ToastUtils.formatAmount(maxAmount) + "）", "下一步",
                    new DialogResultConsumer(this.activity, maxAmount, label));
                return;
            }
        }
    }
}
