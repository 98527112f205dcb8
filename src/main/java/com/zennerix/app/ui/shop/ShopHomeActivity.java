package com.zennerix.app.ui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.ActionHost;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.settings.actions.ApiCallTask;
import app.shop.handlers.IntentClickListener;
import app.shop.handlers.ShopHomeClickListener;
import app.shop.handlers.ShopHomeOrdersCallback;
import app.shop.handlers.ShopRefreshCallback;

/**
 * 商家工作台：今日数据、最近配送单、待接单角标、营业/打烊开关，底部「工作台 / 我的」两个标签。
 */
public class ShopHomeActivity extends ActionHost {

    public View loadingView;
    public TextView pendingCountText;
    public TextView doingCountText;
    public TextView doneCountText;
    public TextView todayOrdersText;
    public TextView todayIncomeText;
    public TextView todayCostText;
    public TextView todayRewardText;
    public TextView todayProfitText;
    public LinearLayout recentOrdersList;
    public TextView foodStatsText;
    public TextView shopNameText;
    public CompoundButton operatingSwitch;
    public TextView operatingStatus;
    public boolean operating;
    public boolean inBusinessHours = true;
    public String businessHours = "";
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_home);
        loadingView = findViewById(R.id.shop_home_loading);
        shopNameText = findViewById(R.id.shop_home_name);
        pendingCountText = findViewById(R.id.shop_home_pending);
        doingCountText = findViewById(R.id.shop_home_doing);
        doneCountText = findViewById(R.id.shop_home_done);
        todayOrdersText = findViewById(R.id.shop_home_today_orders);
        todayIncomeText = findViewById(R.id.shop_home_today_income);
        todayCostText = findViewById(R.id.shop_home_today_cost);
        todayRewardText = findViewById(R.id.shop_home_today_reward);
        todayProfitText = findViewById(R.id.shop_home_today_profit);
        recentOrdersList = findViewById(R.id.shop_home_recent);
        foodStatsText = findViewById(R.id.shop_home_food_stats);
        operatingSwitch = findViewById(R.id.shop_home_operating);
        operatingStatus = findViewById(R.id.shop_home_operating_status);
        operatingSwitch.setOnClickListener(new ShopHomeClickListener(this, 8));
        findViewById(R.id.shop_home_food_orders).setOnClickListener(new ShopHomeClickListener(this, 0));
        findViewById(R.id.shop_home_menu).setOnClickListener(new ShopHomeClickListener(this, 1));
        findViewById(R.id.shop_home_groupbuy).setOnClickListener(new ShopHomeClickListener(this, 2));
        findViewById(R.id.shop_home_create).setOnClickListener(new ShopHomeClickListener(this, 3));
        findViewById(R.id.shop_home_all_orders).setOnClickListener(new ShopHomeClickListener(this, 9));
        ((TextView) findViewById(R.id.shop_tab_home)).setTextColor(getColor(R.color.shop_status_open));
        findViewById(R.id.shop_tab_home).setOnClickListener(new IntentClickListener(0, 0, this, ShopHomeActivity.class));
        findViewById(R.id.shop_tab_mine).setOnClickListener(new IntentClickListener(1, 0, this, ShopMineActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        load();
    }

    public void load() {
        loadingView.setVisibility(View.VISIBLE);
        Api.run(new ApiCallTask(20), new ShopRefreshCallback(this));
        Api.run(new ApiCallTask(21), new ShopHomeOrdersCallback(this));
    }

    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public static String formatMoney(double value) {
        return String.format(Locale.CHINA, "%.2f", value);
    }

    /** 支出类金额：大于 0 时带负号，例如 30 显示 "-¥30.00"。 */
    public static String formatCost(double value) {
        return value > 0 ? "-¥" + formatMoney(value) : "¥0.00";
    }
}
