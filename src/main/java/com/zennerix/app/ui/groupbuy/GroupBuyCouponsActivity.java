package com.zennerix.app.ui.groupbuy;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.util.ArrayList;

import app.groupbuy.ui.CouponActionClickListener;
import app.groupbuy.ui.CouponViewHolder;
import app.groupbuy.ui.CouponsLoadCallback;
import app.groupbuy.ui.CouponsToolbarClickListener;
import app.ime.ActionDispatcher;
import app.update.ApiLoadTask;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;

/** 我的团购券：按状态分页签，出示券码与二维码，未使用可申请退款。 */
public class GroupBuyCouponsActivity extends ActionHost implements ActionHolder.Rows {
    /** 状态值与页签文字。 */
    public static final String[][] TABLE = {
            {"unused", "待使用"}, {"used", "已使用"}, {"refunding", "退款中"}, {"refunded", "已退款"}, {"expired", "已过期"}};
    public static final String[][] TABS = TABLE;
    public String status = TABLE[0][0];
    public final ArrayList<JsonObject> coupons = new ArrayList<>();
    public ActionHolder adapter;
    public RecyclerView listView;
    public View loadingView;
    public ValueAnimator loadingAnimator;
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    public ImageView emptyIcon;
    public View retryView;
    public boolean animateOnLoad = true;
    LinearLayout tabBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_coupons);
        listView = findViewById(R.id.gb_coupons_list);
        loadingView = findViewById(R.id.gb_coupons_loading);
        refreshLayout = findViewById(R.id.gb_coupons_refresh);
        emptyView = findViewById(R.id.gb_coupons_empty);
        emptyIcon = findViewById(R.id.gb_coupons_empty_icon);
        retryView = findViewById(R.id.gb_coupons_retry);
        tabBar = findViewById(R.id.gb_coupons_tabs);
        findViewById(R.id.gb_coupons_back).setOnClickListener(new CouponsToolbarClickListener(this, 0));
        retryView.setOnClickListener(new CouponsToolbarClickListener(this, 1));
        adapter = new ActionHolder(this);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new ActionDispatcher(9, this));
        renderTabs();
        reload();
    }

    void renderTabs() {
        tabBar.removeAllViews();
        for (final String[] t : TABLE) {
            TextView tv = new TextView(this);
            tv.setText(t[1]);
            tv.setTextSize(14);
            tv.setGravity(Gravity.CENTER);
            boolean sel = t[0].equals(status);
            tv.setTextColor(sel ? 0xFFFF5A1F : 0xFF666666);
            tv.setTypeface(null, sel ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            tv.setPadding(0, dp(10), 0, dp(10));
            tv.setOnClickListener(v -> {
                if (t[0].equals(status)) return;
                status = t[0];
                renderTabs();
                coupons.clear();
                adapter.notifyChanged();
                reload();
            });
            tabBar.addView(tv, new LinearLayout.LayoutParams(0, -2, 1f));
        }
    }

    /** 带加载动画重新拉取当前页签。 */
    public void reload() {
        animateOnLoad = true;
        if (!refreshLayout.isRefreshing()) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingAnimator != null) loadingAnimator.cancel();
            loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
            loadingAnimator.setDuration(700);
            loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((float) a.getAnimatedValue()));
            loadingAnimator.start();
        }
        loadCoupons();
    }

    public void loadCoupons() {
        retryView.setVisibility(View.GONE);
        Api.run(new ApiLoadTask(5, this), new CouponsLoadCallback(this));
    }

    @Override
    public int rowCount(ActionHolder holder) { return coupons.size(); }

    @Override
    public int rowType(ActionHolder holder, int position) { return 0; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_coupon, parent, false);
        CouponViewHolder h = new CouponViewHolder(v);
        h.titleView = v.findViewById(R.id.coupon_title);
        h.priceView = v.findViewById(R.id.coupon_price);
        h.merchantView = v.findViewById(R.id.coupon_merchant);
        h.validityView = v.findViewById(R.id.coupon_validity);
        h.descriptionView = v.findViewById(R.id.coupon_desc);
        h.soldView = v.findViewById(R.id.coupon_status);
        h.primaryActionView = v.findViewById(R.id.coupon_primary);
        h.secondaryActionView = v.findViewById(R.id.coupon_secondary);
        return h;
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        CouponViewHolder h = (CouponViewHolder) row;
        JsonObject c = coupons.get(position);
        String title = GroupBuyHomeActivity.getString("productTitle", c);
        if (title.isEmpty()) title = GroupBuyHomeActivity.getString("title", c);
        h.titleView.setText(title);
        h.priceView.setText("¥" + GroupBuyHomeActivity.money(GroupBuyHomeActivity.getNumber("amount", c)));
        h.merchantView.setText(GroupBuyHomeActivity.getString("merchantName", c));
        String validTo = GroupBuyHomeActivity.getString("validTo", c);
        h.validityView.setText(validTo.isEmpty() ? "" : "有效期至 " + (validTo.length() >= 10 ? validTo.substring(0, 10) : validTo));
        h.descriptionView.setText("券码 " + GroupBuyHomeActivity.getString("code", c));
        String st = GroupBuyHomeActivity.getString("status", c);
        String label = st;
        for (String[] t : TABLE) if (t[0].equals(st)) label = t[1];
        h.soldView.setText(label);
        boolean usable = "unused".equals(st) || st.isEmpty();
        h.primaryActionView.setVisibility(usable ? View.VISIBLE : View.GONE);
        h.secondaryActionView.setVisibility(usable ? View.VISIBLE : View.GONE);
        h.primaryActionView.setOnClickListener(new CouponActionClickListener(holder, c, 0));
        h.secondaryActionView.setOnClickListener(new CouponActionClickListener(holder, c, 1));
    }

    int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
