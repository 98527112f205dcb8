/*
 * Checks a requested tip against the allowed range and the current tip. Only then does it start
 * the add-tip task through runChecked under the add_tip key.
 */
package app.data.claim;

import app.ui.ApiTask;
import com.zennerix.app.ui.detail.DetailActivity;
import app.util.ToastUtils;

import java.util.function.Consumer;

public final class TipInputConsumer implements Consumer<Double> {
    public final DetailActivity activity;
    public final double tipAmount;
    public TipInputConsumer(DetailActivity activity, double tipAmount) {
        this.activity = activity;
        this.tipAmount = tipAmount;
    }

    @Override public void accept(Double v) {
            // 小费只能在当前基础上增加，不能减少
            if (v == null || v <= 0 || v > 200) { activity.toast("小费需在 0~200 元之间"); return; }
            // The 0.001 margin treats near-equal doubles as no increase. With a current tip of 5,
            // an entry of 5.0005 is refused and 5.01 passes.
            if (v <= tipAmount + 0.001) { activity.toast("当前小费 ¥" + ToastUtils.formatMoney(tipAmount) + "，只能增加不能减少"); return; }
            activity.runChecked(new ApiTask(3, activity, v), new TipAddCallback(activity, v), "add_tip");
        }
}
