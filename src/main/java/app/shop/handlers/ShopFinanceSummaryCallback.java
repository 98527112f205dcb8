/*
 * Turns the finance response into a summary card holding the pending amount and four statistic
 * cells. A missing or non-object "summary" is treated as an empty object, so every field is read
 * from an empty source. The new card takes the slot of the first existing child tagged "summary",
 * or is inserted at the top of the content. Unlike the bills callback, this one does not touch the
 * activity's loading flag.
 */
package app.shop.handlers;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFinanceActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

import java.util.Locale;

/**
 * Builds the "summary" card of {@link ShopFinanceActivity} from the finance
 * response and puts it in place of an earlier one, or at the top of the
 * content.
 */
public final class ShopFinanceSummaryCallback implements Api.Cb {
    public final ShopFinanceActivity activity;

    public ShopFinanceSummaryCallback(ShopFinanceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        JsonObject b = (JsonObject) result;
        final ShopFinanceActivity act = activity;
        if (act.isFinishing()) return;
        final JsonObject s = b.has("summary") && b.get("summary").isJsonObject()
                ? b.getAsJsonObject("summary") : new JsonObject();
        LinearLayout c = ToastUtils.card(act);
        c.addView(ToastUtils.text(act, "待结算货款（实际到账以支付机构为准）", 11, 0xFF767E94));
        LinearLayout hero = ToastUtils.row(act);
        TextView htag = ToastUtils.text(act, "¥", 15, 0xFF1A1D29);
        htag.setTypeface(null, Typeface.BOLD);
        // The pending amount is formatted to two decimals with Locale.CHINA, while the other
        // amounts go through ToastUtils.money.
        TextView hn = ToastUtils.valueText(act, String.format(Locale.CHINA, "%.2f", ToastUtils.getDouble("pendingAmount", s)), 28);
        hero.addView(htag);
        LinearLayout.LayoutParams hnp = new LinearLayout.LayoutParams(-2, -2);
        hnp.leftMargin = ToastUtils.dp(act, 3);
        hero.addView(hn, hnp);
        LinearLayout.LayoutParams heroLp = new LinearLayout.LayoutParams(-2, -2);
        heroLp.topMargin = ToastUtils.dp(act, 4);
        c.addView(hero, heroLp);
        LinearLayout row1 = ToastUtils.statRow(act);
        row1.setPadding(0, ToastUtils.dp(act, 12), 0, 0);
        ToastUtils.addCell(row1, ToastUtils.statCell(act, "商家应收", ToastUtils.money(ToastUtils.getDouble("receivable", s)), "区间内订单"));
        // The cast truncates, so 12.9 shows as "12 单".
        ToastUtils.addCell(row1, ToastUtils.statCell(act, "订单数", (int) ToastUtils.getDouble("orderCount", s) + " 单", "完成/待确认"));
        c.addView(row1);
        LinearLayout row2 = ToastUtils.statRow(act);
        row2.setPadding(0, ToastUtils.dp(act, 8), 0, 0);
        ToastUtils.addCell(row2, ToastUtils.statCell(act, "平台佣金", ToastUtils.money(ToastUtils.getDouble("commission", s)), "区间内扣减"));
        ToastUtils.addCell(row2, ToastUtils.statCell(act, "已结算", ToastUtils.money(ToastUtils.getDouble("settledAmount", s)), "区间内已结算"));
        c.addView(row2);
        c.setTag("summary");
        // The old card is removed and the new one is added at the same index, which keeps its
        // position; the return stops after the first tagged card.
        for (int i = 0; i < act.content.getChildCount(); i++) {
            if ("summary".equals(act.content.getChildAt(i).getTag())) {
                act.content.removeViewAt(i);
                act.content.addView(c, i);
                return;
            }
        }
        // When no summary card exists yet, the new card goes first in the content.
        act.content.addView(c, 0);
    }

    @Override
    public void fail(String msg) {
        Activity act = activity;
        // Failure only shows a toast, and only while the activity is not finishing.
        if (!act.isFinishing()) ToastUtils.toast(act, msg);
    }
}
