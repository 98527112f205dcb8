/*
 * Fills an IncomeActivity's screen from one income response. ok receives the parsed JsonObject and
 * copies its trend array into the activity's records list. It then writes the summary figures into
 * the header views, rebuilds the breakdown rows with proportional bars, and finally feeds records
 * to the chart and rebuilds the per-day list. Each container is emptied before it is refilled, so
 * another ok call for a different period replaces the content instead of appending to it. fail
 * shows the server's message in an info dialog. Every step touches views directly, so the callback
 * has to be delivered on the main thread.
 */
package com.zennerix.app.ui.my;

import android.graphics.Typeface;
import android.view.Gravity;
import app.text.TextUtil;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.text.TextBuilder;

import java.util.ArrayList;

import app.ui.DialogHelper;

import app.data.claim.DetailActionRunnable;

import app.util.ToastUtils;

/**
 * Api.Cb implementation bound to one IncomeActivity, whose public fields it reads and writes
 * directly.
 */
public final class IncomeCallback implements Api.Cb {
    public final IncomeActivity activity;

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        IncomeActivity income = this.activity;
        // Clearing first means a reload for another day range does not keep the previous period's
        // entries; records later drives both the chart and the daily list.
        income.records.clear();
        // trend is required: a missing key gives null here and the size call then throws.
        JsonArray asJsonArray = jsonObject.getAsJsonArray("trend");
        for (int idx = 0; idx < asJsonArray.size(); ++idx) {
            income.records.add(asJsonArray.get(idx).getAsJsonObject());
        }
        JsonObject asJsonObject = jsonObject.getAsJsonObject("summary");
        // totalEarn, totalCount and avgDaily are read without a has check, so the summary object
        // must carry all three; amounts are formatted by ToastUtils.formatAmount after the
        // currency sign.
        income.totalView.setText("\u00a5".concat(ToastUtils.formatAmount(asJsonObject.get("totalEarn").getAsDouble())));
        income.orderCountView.setText(asJsonObject.get("totalCount").getAsInt() + " \u5355");
        income.avgView.setText("\u00a5".concat(ToastUtils.formatAmount(asJsonObject.get("avgDaily").getAsDouble())));
        // The pending and sandbox figures are optional and default to zero, which keeps their
        // lines hidden.
        final double double1 = asJsonObject.has("pendingEarn") ? asJsonObject.get("pendingEarn").getAsDouble() : 0.0;
        final int int1 = asJsonObject.has("pendingCount") ? asJsonObject.get("pendingCount").getAsInt() : 0;
        // Visibility depends only on the amount, so a pending count with a zero amount still hides
        // the line.
        if (double1 > 0.0) {
            income.pendingView.setVisibility(View.VISIBLE);
            income.pendingView.setText("\u5f85\u7ed3\u7b97 ¥" + ToastUtils.formatAmount(double1) + "（" + int1 + " 单）· 平台分账完成后计入收入");
        } else {
            income.pendingView.setVisibility(View.GONE);
        }
        // Same pattern for simulated-payment income, which is shown apart from the real totals.
        final double double2 = asJsonObject.has("sandboxEarn") ? asJsonObject.get("sandboxEarn").getAsDouble() : 0.0;
        final int int2 = asJsonObject.has("sandboxCount") ? asJsonObject.get("sandboxCount").getAsInt() : 0;
        if (double2 > 0.0) {
            income.sandboxView.setVisibility(View.VISIBLE);
            income.sandboxView.setText("演示收入 ¥" + ToastUtils.formatAmount(double2) + "（" + int2 + " 单）· 模拟支付虚拟记账，不计入到手、不可提现");
        } else {
            income.sandboxView.setVisibility(View.GONE);
        }
        // Shows a bestDayText when bestDay is absent, is not an object, or its earning is not positive.
        if (asJsonObject.has("bestDay") && asJsonObject.get("bestDay").isJsonObject()) {
            JsonObject asJsonObject2 = asJsonObject.getAsJsonObject("bestDay");
            final double double3 = asJsonObject2.get("earn").getAsDouble();
            TextView bestDayView = income.bestDayView;
            String bestDayText;
            String substring;
            if (double3 > 0.0) {
                final StringBuilder sb = new StringBuilder();
                final String asString = asJsonObject2.get("date").getAsString();
                // A date of ten or more characters loses its first five; shorter strings are shown
                // whole.
                if (asString != null && asString.length() >= 10) {
                    substring = asString.substring(5);
                } else {
                    substring = String.valueOf(asString);
                }
                bestDayText = sb.append(substring).append("\n¥").append(ToastUtils.formatAmount(double3)).toString();
            } else {
                bestDayText = "\u2014";
            }
            bestDayView.setText(bestDayText);
        } else {
            income.bestDayView.setText("\u2014");
        }
        // breakdown is optional, and a value that is not an object is treated as absent.
        JsonObject breakdown;
        if (jsonObject.has("breakdown") && jsonObject.get("breakdown").isJsonObject()) {
            breakdown = jsonObject.getAsJsonObject("breakdown");
        } else {
            breakdown = null;
        }
        // The list is cleared before either branch, so old rows never survive a response without a
        // breakdown.
        income.detailList.removeAllViews();
        if (breakdown == null) {
            income.detailList.setVisibility(View.GONE);
        } else {
            float density = income.getResources().getDisplayMetrics().density;
            // Each row holds a label, the breakdown key to read, and the colour used for its dot,
            // amount and bar.
            String[] settleRow = {"\u57fa\u7840\u5355\u8d39", "settle", "#009E7E"};
            String[] surgeRow = {"\u8c03\u5ea6\u8865\u8d34", "surge", "#009E7E"};
            String[] incentiveRow = {"\u51b2\u5355\u5956\u52b1", "incentive", "#F5365C"};
            String[] otherRow = {"\u5176\u4ed6\u6536\u5165", "other", "#767E94"};
            String[][] rows = {settleRow, surgeRow, incentiveRow, otherRow};
            // The first pass sums only positive entries so that all bars share one denominator;
            // zero or negative entries get no row and do not shrink the others. Example: settle 80
            // and surge 20 give a total of 100.
            double total = 0.0;
            for (int i = 0; i < rows.length; ++i) {
                final String[] row = rows[i];
                double value;
                if (breakdown.has(row[1])) {
                    value = breakdown.get(row[1]).getAsDouble();
                } else {
                    value = 0.0;
                }
                if (value > 0.0) {
                    total += value;
                }
            }
            boolean anyRow = false;
            for (int i = 0; i < rows.length; ++i) {
                final String[] row = rows[i];
                double value;
                if (breakdown.has(row[1])) {
                    value = breakdown.get(row[1]).getAsDouble();
                } else {
                    value = 0.0;
                }
                if (value > 0.0) {
                    anyRow = true;
                    // Each positive entry becomes a vertical box: a title line with a coloured
                    // dot, the label filling the free width and a fixed-width amount, then a thin
                    // bar below.
                    LinearLayout rowBox = new LinearLayout(income);
                    rowBox.setOrientation(LinearLayout.VERTICAL);
                    // Sizes are dp values scaled by display density, and the int cast truncates,
                    // so at density 2.75 the 7dp padding becomes 19 px.
                    final int rowPadding = (int)(7.0f * density);
                    rowBox.setPadding(0, rowPadding, 0, rowPadding);
                    LinearLayout titleLine = new LinearLayout(income);
                    titleLine.setOrientation(LinearLayout.HORIZONTAL);
                    titleLine.setGravity(Gravity.CENTER_VERTICAL);
                    final View dot = new View(income);
                    final int dotSize = (int)(8.0f * density);
                    final LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotSize, dotSize);
                    dotParams.setMarginEnd(dotSize);
                    dot.setLayoutParams(dotParams);
                    final GradientDrawable background = new GradientDrawable();
                    background.setShape(GradientDrawable.OVAL);
                    background.setColor(Color.parseColor(row[2]));
                    dot.setBackground(background);
                    titleLine.addView(dot);
                    final TextView labelText = new TextView(income);
                    labelText.setText(row[0]);
                    labelText.setTextColor(Color.parseColor("#1A1D29"));
                    labelText.setTextSize(13.0f);
                    // Width 0 with weight 1 lets the label take whatever space the dot and the
                    // 70dp amount column leave.
                    titleLine.addView(labelText, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    final TextView amountText = new TextView(income);
                    TextBuilder.setAmount(value, "+¥", amountText);
                    amountText.setTextColor(Color.parseColor(row[2]));
                    amountText.setTextSize(14.0f);
                    amountText.setTypeface(null, Typeface.BOLD);
                    amountText.setGravity(Gravity.END);
                    titleLine.addView(amountText, new LinearLayout.LayoutParams((int)(70.0f * density), -2));
                    rowBox.addView(titleLine);
                    final View bar = new View(income);
                    // The bar starts with zero width, so only the posted runnable can give it
                    // length.
                    final LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(0, (int)(4.0f * density));
                    barParams.topMargin = (int)(6.0f * density);
                    bar.setLayoutParams(barParams);
                    final GradientDrawable barBackground = new GradientDrawable();
                    barBackground.setCornerRadius(2.0f * density);
                    barBackground.setColor(Color.parseColor(row[2]));
                    bar.setBackground(barBackground);
                    rowBox.addView(bar);
                    final double fraction;
                    // total is always positive in this branch because value itself is positive;
                    // the guard and the min cap keep the fraction within 0..1. With settle 80 and
                    // surge 20 the bars get 0.8 and 0.2.
                    if (total <= 0.0) {
                        fraction = 0.0;
                    } else {
                        fraction = Math.min(1.0, value / total);
                    }
                    // The row, the bar and its fraction go to DetailActionRunnable through post,
                    // so it runs on a later main-thread pass, after the row has been added to the
                    // list below.
                    rowBox.post(new DetailActionRunnable(rowBox, bar, fraction, 1));
                    income.detailList.addView(rowBox);
                }
            }
            // When every breakdown entry is zero or negative, both the list and its parent
            // container are hidden.
            income.detailList.setVisibility(anyRow ? View.VISIBLE : View.GONE);
            View view = (View) income.detailList.getParent();
            if (view != null) {
                view.setVisibility(anyRow ? View.VISIBLE : View.GONE);
            }
        }
        // The chart receives all records, including days without orders.
        income.chartView.setData(income.records);

        boolean b2 = false;

        // The chart shows only if some day has real orders; sandbox-only days count as empty here,
        // unlike in the daily list below. Every trend entry needs a count field.
        for (final JsonObject asJsonObject4 : (ArrayList<JsonObject>) income.records) {
            if (asJsonObject4.get("count").getAsInt() > 0) {
                b2 = true;
                break;
            }
        }
        income.chartView.setVisibility(b2 ? View.VISIBLE : View.GONE);
        TextView emptyChartView = income.findViewById(R.id.empty_chart);
        // The hint quotes the activity's current days value, so that field must already be set
        // when the response arrives.
        emptyChartView.setText("近 " + income.days + " 天暂无已结算收入");
        emptyChartView.setVisibility(b2 ? View.GONE : View.VISIBLE);
        income.dailyList.removeAllViews();

        final float density2 = income.getResources().getDisplayMetrics().density;

        // As soon as one day has orders, every day is listed newest first; otherwise an empty hint is shown
        for (final JsonObject asJsonObject5 : (ArrayList<JsonObject>) income.records) {
            final int int4 = asJsonObject5.get("count").getAsInt();
            int int5;
            if (asJsonObject5.has("sandboxCount")) {
                int5 = asJsonObject5.get("sandboxCount").getAsInt();
            } else {
                int5 = 0;
            }
            if (int4 <= 0 && int5 <= 0) {
                continue;
            }

            // Walking from the end of records puts the newest day on top only if trend arrives
            // oldest first.
            for (int n9 = income.records.size() - 1; n9 >= 0; --n9) {
                final JsonObject asJsonObject6 = (JsonObject) income.records.get(n9);
                final int int6 = asJsonObject6.get("count").getAsInt();
                final double double4 = asJsonObject6.get("earn").getAsDouble();
                int int7;
                if (asJsonObject6.has("sandboxCount")) {
                    int7 = asJsonObject6.get("sandboxCount").getAsInt();
                } else {
                    int7 = 0;
                }
                double double5;
                if (asJsonObject6.has("sandboxEarn")) {
                    double5 = asJsonObject6.get("sandboxEarn").getAsDouble();
                } else {
                    double5 = 0.0;
                }
                final LinearLayout container4 = new LinearLayout(income);
                container4.setOrientation(LinearLayout.HORIZONTAL);
                container4.setGravity(Gravity.CENTER_VERTICAL);
                final int n10 = (int)(10.0f * density2);
                container4.setPadding(0, n10, 0, n10);
                final TextView textView3 = new TextView(income);
                final String date = asJsonObject6.get("date").getAsString();
                textView3.setText(date != null && date.length() >= 10 ? date.substring(5) : String.valueOf(date));
                textView3.setTextColor(Color.parseColor("#1A1D29"));
                textView3.setTextSize(14.0f);
                textView3.setTypeface(null, Typeface.BOLD);
                container4.addView(textView3, new LinearLayout.LayoutParams(0, -2, 1.0f));
                final TextView textView4 = new TextView(income);
                String s2 = "";
                String string;
                // Builds the order text: the real count first, then the sandbox count, joined by
                // the dot separator only when both exist. Example: count 3 and sandboxCount 2 give
                // "3 单 · 演示2单"; sandboxCount 2 alone gives "演示2单"; neither gives a dash.
                if (int6 > 0) {
                    string = int6 + " \u5355";
                } else {
                    string = "";
                }
                if (int7 > 0) {
                    final StringBuilder sb3 = TextUtil.builder(string);
                    if (!string.isEmpty()) {
                        s2 = " · ";
                    }
                    string = sb3.append(s2).append("演示").append(int7).append("单").toString();
                }
                if (string.isEmpty()) {
                    string = "—";
                }
                textView4.setText(string);
                textView4.setTextColor(Color.parseColor("#5B6076"));
                textView4.setTextSize(12.0f);
                container4.addView(textView4);
                final LinearLayout container5 = new LinearLayout(income);
                container5.setOrientation(LinearLayout.VERTICAL);
                container5.setGravity(Gravity.END);
                final TextView textView5 = new TextView(income);
                TextBuilder.setAmount(double4, "¥", textView5);
                // Days without a positive earning show their amount in grey instead of green.
                textView5.setTextColor(double4 > 0.0 ? Color.parseColor("#009E7E") : Color.parseColor("#C0C4D4"));
                textView5.setTextSize(17.0f);
                textView5.setTypeface(null, Typeface.BOLD);
                textView5.setGravity(Gravity.END);
                container5.addView(textView5);
                // A smaller second line under the amount appears only for days with simulated
                // earnings.
                if (double5 > 0.0) {
                    final TextView textView6 = new TextView(income);
                    textView6.setText("演示 ¥".concat(ToastUtils.formatAmount(double5)));
                    textView6.setTextColor(Color.parseColor("#C0C4D4"));
                    textView6.setTextSize(11.0f);
                    textView6.setGravity(Gravity.END);
                    container5.addView(textView6);
                }
                // The fixed 80dp column keeps amounts aligned across rows while the date takes the
                // remaining width.
                container4.addView(container5, new LinearLayout.LayoutParams((int)(80.0f * density2), -2));
                income.dailyList.addView(container4);
            }

            // Returning here skips the empty hint below.
            return;
        }

        // Reached only when records is empty or every day has zero real and zero sandbox orders.
        final TextView textView7 = new TextView(income);
        textView7.setText("该周期暂无收入记录");
        textView7.setTextColor(Color.parseColor("#C0C4D4"));
        textView7.setTextSize(13.0f);
        textView7.setGravity(Gravity.CENTER);
        final int n7 = (int)(18.0f * density2);
        textView7.setPadding(0, n7, 0, n7);
        income.dailyList.addView(textView7);
    }

    public IncomeCallback(final IncomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(final String s) {
        // The failure message is shown as the dialog body, and the views keep whatever the
        // previous load put there.
        DialogHelper.showInfoDialog(this.activity, "⚠️", "加载失败", s);
    }
}
