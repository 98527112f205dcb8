/*
 * Handles clicks on the stats screen, with the action picking one of three behaviours. Action 0
 * closes the screen. Action 1 shows a toast and starts ShopStatsTask(activity, 1) with
 * ShopExportCallback. Any other value toggles the day range and reloads.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStatsActivity;

import app.util.ToastUtils;

public final class StatsClickListener implements View.OnClickListener {
    public final int action;
    public final ShopStatsActivity activity;

    public StatsClickListener(ShopStatsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();                               // 返回
                break;
            case 1:
                ToastUtils.toast(activity, "正在生成经营报表…");
                Api.run(new ShopStatsTask(activity, 1), new ShopExportCallback(activity));
                break;
            default: {
                // 切换 7/30 天
                int days;
                // Any value other than 7, including 30, becomes 7. The label and the reload
                // through ShopStatsTask(activity, 0) both follow the new value.
                if (activity.days == 7) {
                    days = 30;
                } else {
                    days = 7;
                }
                activity.days = days;
                activity.rangeText.setText(days == 7 ? "近 7 天" : "近 30 天");
                Api.run(new ShopStatsTask(activity, 0), new ShopStatsCallback(activity));
                break;
            }
        }
    }
}
