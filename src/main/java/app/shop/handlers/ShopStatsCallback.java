/*
 * Builds the statistics screen from one reply into activity.content, replacing any views from an
 * earlier reply. Three cards are added in order. The first is an overview of four stat cells from
 * "overview.totals" and "overview.serve". The second is a daily trend with one bar per day, and
 * the third lists up to eight best-selling products from "products.list". Missing or non-object
 * sections become empty objects, so absent values show the ToastUtils getters' defaults, and the
 * content animates in only the first time it is filled.
 */
package app.shop.handlers;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.text.TextBuilder;
import app.util.ToastUtils;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStatsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

// Renders the shop statistics response: overview, daily trend and best sellers.
public final class ShopStatsCallback implements Api.Cb {
    /**
     * Screen that holds the content container, the day count and the section title builder.
     */
    public final ShopStatsActivity activity;

    public ShopStatsCallback(final ShopStatsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(final String s) {
        Activity activity = this.activity;
        if (!activity.isFinishing()) {
            ToastUtils.toast(activity, s);
        }
    }

    @Override
    public void ok(final Object o) {
        JsonObject result = (JsonObject) o;
        ShopStatsActivity activity = this.activity;
        if (!activity.isFinishing()) {
            // Checked before clearing: true only when nothing was shown yet, so a refresh does not
            // animate again.
            boolean firstLoad = activity.content.getChildCount() == 0;
            activity.content.removeAllViews();
            JsonObject overview;
            // Each nested lookup falls back to an empty JsonObject, so the getters below never
            // receive null.
            if (result.has("overview") && result.get("overview").isJsonObject()) {
                overview = result.getAsJsonObject("overview");
            } else {
                overview = new JsonObject();
            }
            JsonObject totals;
            if (overview.has("totals") && overview.get("totals").isJsonObject()) {
                totals = overview.getAsJsonObject("totals");
            } else {
                totals = new JsonObject();
            }
            JsonObject serve;
            if (overview.has("serve") && overview.get("serve").isJsonObject()) {
                serve = overview.getAsJsonObject("serve");
            } else {
                serve = new JsonObject();
            }
            // The trend array is read from the overview object, not from the top level of the
            // reply.
            JsonArray trend = ToastUtils.getArray("trend", overview);

            ViewGroup overviewCard = ToastUtils.card(activity);
            // days is shown in the title unchanged.
            overviewCard.addView(activity.sectionTitle("营业概览 · 近 " + activity.days + " 天"));
            LinearLayout firstRow = ToastUtils.statRow(activity);
            // First row: revenue with the paid order count, then paid orders with the done count;
            // the counts are cast to int, dropping any fraction.
            ToastUtils.addWeighted(firstRow,
                    ToastUtils.statCell(activity, "营业额", ToastUtils.formatMoney(ToastUtils.getDouble("amount", totals)),
                    TextBuilder.appendInt(new StringBuilder("已支付 "), (int) ToastUtils.getDouble("paidOrders", totals),
                    " 单")));
            ToastUtils.addWeighted(firstRow,
                    ToastUtils.statCell(activity, "有效订单",
                    String.valueOf((int) ToastUtils.getDouble("paidOrders", totals)),
                    TextBuilder.appendInt(new StringBuilder("完成 "), (int) ToastUtils.getDouble("done", totals), " 单")));
            overviewCard.addView(firstRow);
            LinearLayout secondRow = ToastUtils.statRow(activity);
            secondRow.setPadding(0, ToastUtils.dp(activity, 8), 0, 0);
            // Second row: average price with the refund amount, then the on-time rate with the
            // ready count.
            ToastUtils.addWeighted(secondRow,
                    ToastUtils.statCell(activity, "客单价", ToastUtils.formatMoney(ToastUtils.getDouble("avgPrice", totals)),
                    "退款 ".concat(ToastUtils.formatMoney(ToastUtils.getDouble("refund", totals)))));
            ToastUtils.addWeighted(secondRow,
                    ToastUtils.statCell(activity, "出餐准时率",
                    String.format(Locale.CHINA, "%.1f%%", Double.valueOf(ToastUtils.getDouble("onTimeRate", serve))),
                    TextBuilder.appendInt(new StringBuilder("已出餐 "), (int) ToastUtils.getDouble("readyCount", serve),
                    " 单")));
            overviewCard.addView(secondRow);
            activity.content.addView(overviewCard);

            ViewGroup trendCard = ToastUtils.card(activity);
            trendCard.addView(activity.sectionTitle("每日营业额"));
            // An empty trend shows a placeholder, and the loops below then run zero times.
            if (trend.size() == 0) {
                trendCard.addView(ToastUtils.emptyView(activity, R.drawable.ic_chart_empty, "暂无数据", "有订单后会生成每日趋势"));
            }
            // maxAmount starts at 1.0, so when every day is below 1.0 the bars are scaled against
            // 1.0 rather than the best day.
            double maxAmount = 1.0;
            for (int i = 0; i < trend.size(); i++) {
                // Only object entries count toward the maximum.
                if (trend.get(i).isJsonObject()) {
                    maxAmount = Math.max(maxAmount, ToastUtils.getDouble("amount", trend.get(i).getAsJsonObject()));
                }
            }
            for (int i = 0; i < trend.size(); i++) {
                JsonObject day = trend.get(i).getAsJsonObject();
                LinearLayout row = ToastUtils.horizontalRow(activity);
                row.setPadding(0, ToastUtils.dp(activity, 7), 0, ToastUtils.dp(activity, 7));
                LinearLayout dateColumn = new LinearLayout(activity);
                dateColumn.setOrientation(LinearLayout.VERTICAL);
                dateColumn.addView(ToastUtils.label(activity, ToastUtils.getString("date", day), 12.0F, -10788746));
                dateColumn.addView(ToastUtils.label(activity,
                        TextBuilder.appendInt(new StringBuilder(), (int) ToastUtils.getDouble("paidOrders", day), " 单"),
                        10.0F, -9011564));
                row.addView(dateColumn, new LinearLayout.LayoutParams(ToastUtils.dp(activity, 62),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                double amount = ToastUtils.getDouble("amount", day);
                // bar length in percent of the best day, at least 2% for any day with sales
                double percent;
                if (amount <= 0.0) {
                    percent = 0.0;
                } else {
                    // With a best day of 500, a 100 day gives 20%, and a 5 day gives 1%, which is
                    // raised to 2%; a day of 0 gets no fill.
                    percent = Math.max(2.0, amount / Math.max(1.0, maxAmount) * 100.0);
                }
                LinearLayout bar = new LinearLayout(activity);
                bar.setOrientation(LinearLayout.HORIZONTAL);
                bar.setBackgroundResource(R.drawable.bg_stats_bar_track);
                bar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ToastUtils.dp(activity, 6)));
                View fill = new View(activity);
                fill.setBackgroundResource(R.drawable.bg_stats_bar_fill);
                View rest = new View(activity);
                // The percent is clamped to 0..100 and turned into a fraction, e.g. 20% becomes
                // 0.2.
                float fraction = (float) Math.max(0.0, Math.min(100.0, percent)) / 100.0F;
                // the fill starts almost empty and is sized to the fraction after layout
                bar.addView(fill, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                        fraction <= 0.0F ? 0.0F : 0.001F));
                // The rest view takes the remaining weight, at least 0.001, and a day without
                // sales gives it the full weight 1.
                bar.addView(rest, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT,
                        fraction <= 0.0F ? 1.0F : Math.max(1.0F - fraction, 0.001F)));
                if (!(fraction <= 0.0F)) {
                    // Posting defers the WeightAnimator until the bar has been laid out; it
                    // receives the fill, the rest and the target fraction.
                    bar.post(new WeightAnimator(activity, fill, fraction, rest));
                }
                // The bar takes the row width left between the date column and the amount.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ToastUtils.dp(activity, 8), 1.0F);
                params.leftMargin = ToastUtils.dp(activity, 10);
                params.rightMargin = ToastUtils.dp(activity, 10);
                row.addView(bar, params);
                TextView amountView = ToastUtils.label(activity, ToastUtils.formatMoney(amount), 12.0F, -15065815);
                amountView.setTypeface(null, Typeface.BOLD);
                row.addView(amountView);
                trendCard.addView(row);
            }
            activity.content.addView(trendCard);

            ViewGroup productsCard = ToastUtils.card(activity);
            productsCard.addView(activity.sectionTitle("热销商品"));
            // The products array is the "list" inside the "products" object of the reply.
            JsonArray products = ToastUtils.getArray("list",
                    result.has("products") && result.get("products").isJsonObject() ? result.getAsJsonObject("products")
                    : new JsonObject());
            if (products.size() == 0) {
                productsCard.addView(ToastUtils.label(activity, "暂无销量数据", 12.0F, -10788746));
            }
            // top 8 products, the first three ranks highlighted
            for (int i = 0; i < products.size() && i < 8; i++) {
                // The loop stops at eight entries or at the end of the list, whichever comes
                // first.
                JsonObject product = products.get(i).getAsJsonObject();
                LinearLayout row = ToastUtils.horizontalRow(activity);
                row.setPadding(0, ToastUtils.dp(activity, 7), 0, ToastUtils.dp(activity, 7));
                // Ranks 1 to 3 get a different color from the rest.
                TextView rank = ToastUtils.label(activity, String.valueOf(i + 1), 12.0F, i < 3 ? -16726886 : -9011564);
                rank.setTypeface(null, Typeface.BOLD);
                row.addView(rank, new LinearLayout.LayoutParams(ToastUtils.dp(activity, 22),
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                row.addView(ToastUtils.label(activity, ToastUtils.getString("name", product), 13.0F, -15065815),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
                row.addView(ToastUtils.label(activity,
                        TextBuilder.appendInt(new StringBuilder(), (int) ToastUtils.getDouble("qty", product), " 件"),
                        12.0F, -10788746));
                TextView amountView = ToastUtils.label(activity,
                        ToastUtils.formatMoney(ToastUtils.getDouble("amount", product)), 12.0F, -15065815);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.leftMargin = ToastUtils.dp(activity, 14);
                row.addView(amountView, params);
                productsCard.addView(row);
            }
            activity.content.addView(productsCard);
            // Animates only on the first fill, using the flag taken before the views were cleared.
            if (firstLoad) {
                ToastUtils.animateIn(activity.content);
            }
        }
    }
}
