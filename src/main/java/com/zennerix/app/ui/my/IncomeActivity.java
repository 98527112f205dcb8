/*
 * Shows settled income for a range of 7, 15 or 30 days. onCreate binds the activity_income views,
 * wires back and the three range chips to IncomeFilterClickListener by index, highlights the
 * current range and starts one API load whose result goes to IncomeCallback. days is the shared
 * state: refreshTabs reads it to style the chips and write the range label. BarChartView draws one
 * rounded bar per given JSON entry, each carrying a numeric "earn" and a "date", scaled against
 * the largest earning.
 */
package com.zennerix.app.ui.my;

import app.settings.actions.IncomeFilterClickListener;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import app.util.ToastUtils;
import app.update.ApiLoadTask;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class IncomeActivity extends Activity {
    final public static int DEFAULT_VALUE = 0;

    public TextView chip7;
    public TextView chip15;
    public TextView chip30;
    public TextView totalView;
    public TextView sandboxView;
    public TextView orderCountView;
    public TextView avgView;
    public TextView pendingView;
    public TextView bestDayView;
    public BarChartView chartView;
    public LinearLayout dailyList;
    public LinearLayout detailList;
    /**
     * Starts at 7 so the first refreshTabs highlights chip7; a chip is highlighted only when days
     * is exactly 7, 15 or 30.
     */
    public int days = 7;
    public final ArrayList records = new ArrayList<>();

    public static void styleTab(TextView view, boolean selected) {
        view.setBackgroundResource(selected ? R.drawable.bg_tab_selected : R.drawable.bg_tab_normal);
        // -1 is the colour int 0xFFFFFFFF, opaque white.
        view.setTextColor(selected ? -1 : Color.parseColor("#5B6076"));
        view.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }

    /** Highlights the tab of the selected day range and updates the range label. */
    public final void refreshTabs() {
        styleTab(chip7, days == 7);
        styleTab(chip15, days == 15);
        styleTab(chip30, days == 30);
        TextView label = findViewById(R.id.rangeLabel);
        if (label != null) {
            label.setText("近 " + days + " 天已结算汇总");
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_income);
        ToastUtils.fitSystemBar(this, findViewById(R.id.systemBar), 8);
        findViewById(R.id.back).setOnClickListener(new IncomeFilterClickListener(this, 0));
        chip7 = findViewById(R.id.chip7);
        chip15 = findViewById(R.id.chip15);
        chip30 = findViewById(R.id.chip30);
        totalView = findViewById(R.id.totalView);
        sandboxView = findViewById(R.id.codeView);
        orderCountView = findViewById(R.id.orderCountView);
        avgView = findViewById(R.id.avgView);
        pendingView = findViewById(R.id.pendingView);
        bestDayView = findViewById(R.id.withdrawnView);
        chartView = findViewById(R.id.chart);
        dailyList = findViewById(R.id.dailyList);
        detailList = findViewById(R.id.detailList);
        chip7.setOnClickListener(new IncomeFilterClickListener(this, 1));
        chip15.setOnClickListener(new IncomeFilterClickListener(this, 2));
        chip30.setOnClickListener(new IncomeFilterClickListener(this, 3));
        // The chips must be assigned before this call, since styleTab dereferences them.
        refreshTabs();
        Api.run(new ApiLoadTask(6, this), new IncomeCallback(this));
    }

    public static class BarChartView extends View {
        public final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final ArrayList<JsonObject> data = new ArrayList<>();
        /**
         * This two-argument constructor is the one used when the view is inflated from the layout.
         * Label size is 10 scaled by scaledDensity, so it follows the user's font scale.
         */
        public BarChartView(Context ctx, AttributeSet attrs) {
            super(ctx, attrs);
            barPaint.setColor(Color.parseColor("#009E7E"));
            gridPaint.setColor(Color.parseColor("#F0F2F8"));
            gridPaint.setStrokeWidth(1f);
            labelPaint.setColor(Color.parseColor("#C0C4D4"));
            labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        }

        /**
         * Copies the entries into the view's own list, so later changes to the caller's list do
         * not alter the chart. invalidate schedules a redraw.
         */
        public void setData(List<JsonObject> list) {
            data.clear();
            data.addAll(list);
            invalidate();
        }

        @Override
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth(), h = getHeight();
            // Before layout the size is zero, so nothing is drawn.
            if (w == 0 || h == 0) return;

            float density = getResources().getDisplayMetrics().density;
            float padTop = 18 * density, padBot = 20 * density;
            // Bars rise from a baseline at chartTop + chartH. For h = 200 px and density 2, padTop
            // is 36, padBot is 40, chartH is 124 and the baseline is at y = 160.
            float chartTop = padTop, chartH = h - padTop - padBot;

            if (data.isEmpty()) {
                labelPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("暂无收入数据", w / 2f, h / 2f, labelPaint);
                return;
            }

            double maxEarn = 0;
            // Each entry must have an "earn" member; get returns null for a missing key and the
            // call then throws.
            for (JsonObject e : data) maxEarn = Math.max(maxEarn, e.get("earn").getAsDouble());
            if (maxEarn <= 0) { labelPaint.setTextAlign(Paint.Align.CENTER); canvas.drawText("暂无已结算收入", w / 2f, h / 2f, labelPaint); return; }

            // Each entry gets an equal slot. For w = 700 and n = 7, step is 100 and barW is
            // min(56, 26 × density), so 52 at density 2.
            int n = data.size(); float step = (float) w / n;
            float barW = Math.min(step * 0.56f, 26 * density);

            // Label every day for short ranges, fewer for longer ones
            int labelEvery = n <= 7 ? 1 : n <= 15 ? 2 : 5;
            canvas.drawLine(0, chartTop + chartH, w, chartTop + chartH, gridPaint);

            // The value paint is a copy of labelPaint in green, so date labels keep the grey
            // labelPaint colour.
            Paint textPaint = new Paint(labelPaint);
            textPaint.setColor(Color.parseColor("#009E7E"));
            labelPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextAlign(Paint.Align.CENTER);

            for (int i = 0; i < n; i++) {
                JsonObject e = data.get(i);
                double earn = e.get("earn").getAsDouble();
                float x = step / 2f + i * step;
                float barH = (float) (chartH * (earn / maxEarn));
                // Positive bars are at least 3dp high. With maxEarn 1000, earn 5 and chartH 124,
                // barH is 0.62 px, raised to 6 px at density 2.
                if (earn > 0 && barH < 3 * density) barH = 3 * density;
                float left = x - barW / 2f, top = chartTop + chartH - barH, right = x + barW / 2f, bottom = chartTop + chartH;
                canvas.drawRoundRect(new RectF(left, top, right, bottom), barW / 3f, barW / 3f, barPaint);

                // The value is drawn 4dp above the bar top, centred on the bar.
                if (earn > 0) canvas.drawText(ToastUtils.formatMoney(earn), x, top - 4 * density, textPaint);
                // With n = 30, labelEvery is 5, so dates are drawn at i = 0, 5, …, 25. A date of
                // ten or more characters keeps only the part from index 8, the day digits in a
                // year-month-day string. Labels sit 6dp above the bottom edge, inside padBot.
                if (i % labelEvery == 0) { String d = e.get("date").getAsString(); if (d.length() >= 10) d = d.substring(8); canvas.drawText(d, x, h - 6 * density, labelPaint); }
            }
        }
    }

}
