package com.zennerix.app.ui.shop;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.shop.handlers.ShopStatsCallback;
import app.shop.handlers.ShopStatsTask;
import app.shop.handlers.StatsClickListener;

/**
 * 经营数据：近 7 / 30 天的营业概览、每日营业额、热销商品，可导出报表。
 */
public class ShopStatsActivity extends AppCompatActivity {
    public LinearLayout content;
    public TextView rangeText;
    /** 统计天数，7 或 30 */
    public int days = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_stats);
        content = findViewById(R.id.stats_content);
        rangeText = findViewById(R.id.stats_range);
        findViewById(R.id.stats_back).setOnClickListener(new StatsClickListener(this, 0));
        findViewById(R.id.stats_export).setOnClickListener(new StatsClickListener(this, 1));
        rangeText.setOnClickListener(new StatsClickListener(this, 2));
        Api.run(new ShopStatsTask(this, 0), new ShopStatsCallback(this));
    }

    public TextView sectionTitle(String title) {
        TextView view = new TextView(this);
        view.setText(title);
        view.setTextSize(15);
        view.setTextColor(0xFF1A1D29);
        view.setTypeface(null, Typeface.BOLD);
        int pad = Math.round(8 * getResources().getDisplayMetrics().density);
        view.setPadding(0, 0, 0, pad);
        return view;
    }
}
