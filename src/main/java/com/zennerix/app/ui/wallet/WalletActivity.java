/*
 * Shows the wallet screen. reload cancels the previous loading toast, shows a new one and runs a
 * ShopTask on Api.IO. showRecords rebuilds the recent transaction rows in code, capped at
 * RECENT_MAX, and toggles the empty label. For the balance detail sheet, periodRange turns "day",
 * "week" or "month" into start and end date strings. loadPeriod then marks the matching tab, shows
 * the range and starts an ApiCallTask whose TransactionListCallback fills the sheet.
 */
package com.zennerix.app.ui.wallet;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Tx;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.shop.handlers.ShopTask;
import app.update.ApiCallTask;
import app.util.ToastUtils;
import app.wallet.ui.TransactionListCallback;
import app.wallet.ui.WalletButtonListener;
import base.ActionHost;

/**
 * 钱包：余额（带滚动动画）、收入与退款合计、近期流水；提现与余额明细（按日、周、月）。
 */
public class WalletActivity extends ActionHost {
    public static final int CLASS_INIT = 0;
    public static final int REQUEST_CODE = 0;
    /** 近期流水最多显示的条数。 */
    private static final int RECENT_MAX = 20;

    /** 当前显示的余额，下一次更新从它开始滚动；-1 表示尚未显示。 */
    public double displayedBalance = -1;
    /** 加载中的提示，新数据到达时取消。 */
    public Toast pending;
    public LinearLayout recordsContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_wallet);
        ToastUtils.fitTopBar(this, findViewById(R.id.top_bar), 8);
        // Code 0 is back, 1 withdraw and 2 the balance detail button.
        findViewById(R.id.btn_back).setOnClickListener(new WalletButtonListener(this, 0));
        findViewById(R.id.btn_withdraw).setOnClickListener(new WalletButtonListener(this, 1));
        findViewById(R.id.btn_balance_detail).setOnClickListener(new WalletButtonListener(this, 2));
        recordsContainer = findViewById(R.id.records_container);
        reload();
    }

    /** 在后台取钱包概况与流水，结果交给 BalanceUpdater。 */
    public void reload() {
        // Cancelling the previous toast first keeps repeated reloads from stacking loading
        // messages.
        ToastUtils.cancel(pending);
        pending = Toast.makeText(this, "加载中…", Toast.LENGTH_SHORT);
        pending.show();
        Api.IO.execute(new ShopTask(5, this));
    }

    /** 近期流水：收入为 +，冻结为 ·，其余为 −。 */
    public void showRecords(List records) {
        // Rows are rebuilt from scratch on each call, so old rows never remain next to new ones.
        recordsContainer.removeAllViews();
        SimpleDateFormat fmt = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        int n = 0;
        if (records != null) {
            for (Object o : records) {
                // n counts only rows actually added, so at most 20 rows are built even for a
                // longer list.
                if (n >= RECENT_MAX) break;
                // The list is raw, so each element is cast to Tx here.
                Tx r = (Tx) o;
                n++;
                LinearLayout row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(0, dp(12f), 0, dp(12f));
                LinearLayout left = new LinearLayout(this);
                left.setOrientation(LinearLayout.VERTICAL);
                left.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView tvN = new TextView(this);
                // A non-empty note is shown; otherwise the type is turned into a label.
                tvN.setText(r.note != null && !r.note.isEmpty() ? r.note : typeLabel(r.type));
                tvN.setTextSize(13);
                tvN.setTextColor(Color.parseColor("#1A1D29"));
                tvN.setMaxLines(2);
                TextView tvT = new TextView(this);
                tvT.setText(r.ts > 0 ? fmt.format(new Date(r.ts)) : "");
                tvT.setTextSize(11);
                tvT.setTextColor(Color.parseColor("#767E94"));
                left.addView(tvN);
                left.addView(tvT);
                // "in" gets + in its own colour, "freeze" gets · in another, and every other
                // direction, including null, gets - in red.
                String sign = "in".equals(r.dir) ? "+" : "freeze".equals(r.dir) ? "·" : "-";
                String color = "in".equals(r.dir) ? "#009E7E" : "freeze".equals(r.dir) ? "#B26A00" : "#FF5A5F";
                TextView tvA = new TextView(this);
                tvA.setText(sign + " ¥" + ToastUtils.format(r.amount));
                tvA.setTextSize(14);
                tvA.setTypeface(null, Typeface.BOLD);
                tvA.setTextColor(Color.parseColor(color));
                tvA.setPadding(dp(12f), 0, 0, 0);
                row.addView(left);
                row.addView(tvA);
                View div = new View(this);
                // A 1 px divider follows each row, including the last one.
                div.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                div.setBackgroundColor(Color.parseColor("#F6F7FB"));
                recordsContainer.addView(row);
                recordsContainer.addView(div);
            }
        }
        // The empty label shows when no rows were added, whether records was null or empty.
        findViewById(R.id.tv_records_empty).setVisibility(n == 0 ? View.VISIBLE : View.GONE);
    }

    private static String typeLabel(String type) {
        if ("escrow".equals(type)) return "订单收入";
        if ("refund".equals(type)) return "退款";
        if ("withdraw".equals(type)) return "提现";
        // Unknown types are shown as they are, and a null type as an empty string.
        return type == null ? "" : type;
    }

    public int dp(float value) {
        // Converts dp to whole pixels; e.g. density 3 turns 12 into 36 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /** 余额明细：按所选时段取收支汇总与流水，填进明细面板。 */
    public void loadPeriod(String period, String[] range, View sheet) {
        setTabSelected((TextView) sheet.findViewById(R.id.sb_tab_today), "day".equals(period));
        setTabSelected((TextView) sheet.findViewById(R.id.sb_tab_week), "week".equals(period));
        setTabSelected((TextView) sheet.findViewById(R.id.sb_tab_month), "month".equals(period));
        ((TextView) sheet.findViewById(R.id.ss_range)).setText(range[0].equals(range[1]) ? range[0] : range[0] + " ~ " + range[1]);
        Api.run(new ApiCallTask(range[0], range[1], 8), new TransactionListCallback(this, sheet));
    }

    /** 时段（day/week/month）对应的起止日期，含今天。 */
    public static String[] periodRange(String period) {
        // A new format and calendar per call, based on the device's current time.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar cal = Calendar.getInstance();
        // The end date is taken before the calendar is moved back to the start.
        String to = fmt.format(cal.getTime());
        if ("week".equals(period)) {
            // Monday as first day keeps the set within the Monday-start week, so on a Sunday the
            // start is the Monday six days earlier.
            cal.setFirstDayOfWeek(Calendar.MONDAY);
            cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        } else if ("month".equals(period)) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        // Any other period, including "day" or null, keeps today as both start and end.
        return new String[]{fmt.format(cal.getTime()), to};
    }

    public static void setTabSelected(TextView tab, boolean selected) {
        // Selection state, colour and weight change together, so a tab is either fully selected or
        // fully not.
        tab.setSelected(selected);
        tab.setTextColor(selected ? Color.WHITE : Color.parseColor("#767E94"));
        tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
