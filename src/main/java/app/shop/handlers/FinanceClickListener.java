/*
 * Routes clicks on the shop finance screen by an action code fixed at construction. The codes
 * close the screen, cycle the date range, or export a statement, and any other code loads more
 * records. The range change and the export both start background requests through
 * FinanceDataCallable.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFinanceActivity;

import app.util.ToastUtils;

public final class FinanceClickListener implements View.OnClickListener {
    public final int action;
    public final ShopFinanceActivity activity;

    public FinanceClickListener(ShopFinanceActivity activity, int action) {
        this.action = action; this.activity = activity;
    }

    @Override public void onClick(View view) {
        switch (this.action) {
            case 0: this.activity.finish(); return;
            case 1: {
                // Cycles 0, 1, 2, 0. Index 0 is labelled as the last 7 days, 1 as the last 30 days
                // and 2 as the current month.
                this.activity.rangeIndex = (this.activity.rangeIndex + 1) % 3;
                this.activity.rangeLabel.setText(this.activity.rangeIndex == 1 ? "近 30 天" : (this.activity.rangeIndex == 2 ? "本月" : "近 7 天"));
                // The summary is cleared first; then both the summary request and the record
                // reload run for the new range.
                this.activity.resetSummary();
                Api.run(new FinanceDataCallable(this.activity, 0), new ShopFinanceSummaryCallback(this.activity));
                this.activity.loadRecords(true);
                return;
            }
            case 2:
                ToastUtils.toast(this.activity, "正在生成账单…");
                Api.run(new FinanceDataCallable(this.activity, 1), new FinanceExportCallback(this.activity));
                return;
            default: this.activity.loadRecords(false); return;
        }
    }
}
