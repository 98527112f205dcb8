/*
 * Shows settlement figures and a paged bill list for one date range. onCreate starts the summary
 * load and the first page of bills. rangeIndex picks the window, which rangeQuery turns into
 * from/to parameters on the bills path. loadRecords uses loading, currentPage and totalPages to
 * avoid overlapping requests and to stop after the last page.
 */
package com.zennerix.app.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.shop.handlers.FinanceClickListener;
import app.shop.handlers.FinanceDataCallable;
import app.shop.handlers.ShopBillsLoadCallback;
import app.shop.handlers.ShopFinanceSummaryCallback;

/**
 * 财务：按区间（近 7 天 / 近 30 天 / 本月）看结算汇总与账单明细，可导出 CSV。
 */
public class ShopFinanceActivity extends AppCompatActivity {
    public LinearLayout content;
    public TextView rangeLabel;
    /** 0 近 7 天，1 近 30 天，2 本月 */
    public int rangeIndex;
    public int currentPage = 0;
    public int totalPages = 1;
    public boolean loading;
    public boolean revealed;
    public LinearLayout billList;
    public View billEmptyView;
    public TextView loadMoreView;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_finance);
        content = findViewById(R.id.finance_content);
        rangeLabel = findViewById(R.id.finance_range);
        findViewById(R.id.finance_back).setOnClickListener(new FinanceClickListener(this, 0));
        rangeLabel.setOnClickListener(new FinanceClickListener(this, 1));
        Api.run(new FinanceDataCallable(this, 0), new ShopFinanceSummaryCallback(this));
        loadRecords(true);
    }

    /** 区间的起止毫秒时间，如 ?from=1700000000000&to=1700600000000 */
    public String rangeQuery() {
        // to is the current moment. from is midnight of the first day: six days back for 7 days
        // including today, 29 back for 30 days, or the 1st of the month. Any value other than 1 or
        // 2 is treated as 7 days.
        Calendar cal = Calendar.getInstance();
        long to = cal.getTimeInMillis();
        if (rangeIndex == 2) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, rangeIndex == 1 ? -29 : -6);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return "?from=" + cal.getTimeInMillis() + "&to=" + to;
    }

    public void resetSummary() {
        // Iterates from the end so removing a tagged child doesn't shift the children not yet
        // visited.
        for (int i = content.getChildCount() - 1; i >= 0; i--) {
            if ("summary".equals(content.getChildAt(i).getTag())) content.removeViewAt(i);
        }
    }

    public void loadRecords(boolean reset) {
        if (loading) return;
        // Paging stops once currentPage reaches totalPages; a reset always goes ahead and asks for
        // page 1.
        if (!reset && currentPage >= totalPages) return;
        loading = true;
        int page = reset ? 1 : currentPage + 1;
        // For example, the second page becomes "/finance/bills?from=…&to=…&page=2&pageSize=20".
        String path = "/finance/bills" + rangeQuery() + "&page=" + page + "&pageSize=20";
        Api.run(() -> Api.merchant("GET", path, null), new ShopBillsLoadCallback(this, page, reset));
    }
}
