package app.data.claim;

import android.view.View;

import com.zennerix.app.ui.detail.DetailActivity;

import java.util.ArrayList;

import androidx.emoji2.text.ThreeValueConfirmAction;
import app.text.TextBuilder;
import app.ui.DialogHelper;
import app.ui.OptionItem;

/**
 * Click handler for two actions, where the two strings mean different things by index. For index 0
 * they are the pickup and delivery addresses. The order's coordinates, both pairs, are read at
 * click time and passed with the addresses to LocationChoiceConsumer behind a two-option list. For
 * any other index they are a report title and a problem description. These are shown in a
 * confirmation dialog whose action, ThreeValueConfirmAction, carries both strings.
 */
public final class NavigateReportClickListener implements View.OnClickListener {

    public final DetailActivity activity;

    public final String primaryText;

    public final int index;

    public final String secondaryText;

    public NavigateReportClickListener(DetailActivity detailActivity, String str, String str2, int i) {
        this.index = i;
        this.activity = detailActivity;
        this.primaryText = str;
        this.secondaryText = str2;
    }

    @Override
    public final void onClick(View view) {
        int i = this.index;
        DetailActivity detailActivity = this.activity;
        String str = this.primaryText;
        switch (i) {
            case 0:
                double d = detailActivity.order.lat;
                double d2 = detailActivity.order.lng;
                double d3 = detailActivity.order.lat2;
                double d4 = detailActivity.order.lng2;
                ArrayList arrayList = new ArrayList();
                // Both options are built with the same trailing argument 0; which entry was picked
                // is left to LocationChoiceConsumer.
                arrayList.add(new OptionItem("📦", "取件地址", str, 0));
                arrayList.add(new OptionItem("🏠", "送达地址（用户位置）", this.secondaryText, 0));
                DialogHelper.showListDialog(detailActivity, "导航到", "选择导航目标，将打开地图应用并定位到精确位置", arrayList, new LocationChoiceConsumer(detailActivity, str, d, d2, this.secondaryText, d3, d4));
                return;
            default:
                DetailActivity detailActivity2 = detailActivity;
                String str2 = this.secondaryText;
                // The body is "problem description", then secondaryText, then a note that platform
                // support steps in within 10 minutes.
                DialogHelper.showTwoButtonDialog(detailActivity2, "⚠️", "报备：".concat(String.valueOf(str)), TextBuilder.appendAndBuild(new StringBuilder("问题描述：\n"), str2, "\n\n提交后平台客服将在 10 分钟内介入，在此期间请保留相关聊天/通话记录。"), "提交报备", null, true, new ThreeValueConfirmAction(detailActivity2, str, str2, 8));
                return;
        }
    }
}
