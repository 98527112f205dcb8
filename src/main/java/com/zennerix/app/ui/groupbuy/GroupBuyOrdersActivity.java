package com.zennerix.app.ui.groupbuy;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.groupbuy.ui.GroupBuyOrderActionListener;
import app.groupbuy.ui.GroupBuyOrderViewHolder;
import app.groupbuy.ui.GroupBuyOrdersClickListener;
import app.groupbuy.ui.GroupBuyOrdersListCallback;
import app.update.ClickHandler;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;

/** 我的团购订单：待支付可取消或支付，已支付未使用可申请退款。 */
public class GroupBuyOrdersActivity extends ActionHost implements ActionHolder.Rows {
    public static final int INIT_MARKER = 0;
    public final List<JsonObject> orders = new ArrayList<>();
    public ActionHolder adapter;
    public View loadingView;
    public ValueAnimator loadingAnimator;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View emptyView;
    public ImageView emptyIcon;
    public View retryButton;
    public boolean animateNext = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_orders);
        loadingView = findViewById(R.id.gb_orders_loading);
        refreshLayout = findViewById(R.id.gb_orders_refresh);
        recyclerView = findViewById(R.id.gb_orders_list);
        emptyView = findViewById(R.id.gb_orders_empty);
        emptyIcon = findViewById(R.id.gb_orders_empty_icon);
        retryButton = findViewById(R.id.gb_orders_retry);
        findViewById(R.id.gb_orders_back).setOnClickListener(new GroupBuyOrdersClickListener(this, 0));
        findViewById(R.id.gb_orders_coupons).setOnClickListener(new GroupBuyOrdersClickListener(this, 1));
        retryButton.setOnClickListener(new GroupBuyOrdersClickListener(this, 2));
        adapter = new ActionHolder(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadOrders);
        loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((float) a.getAnimatedValue()));
        loadingAnimator.start();
        loadOrders();
    }

    public void loadOrders() {
        retryButton.setVisibility(View.GONE);
        Api.run(new IndexedApiCall(26), new GroupBuyOrdersListCallback(this));
    }

    static String statusLabel(String status) {
        switch (status) {
            case "unpaid": case "pending_payment": return "待支付";
            case "paid": return "已支付";
            case "used": case "redeemed": return "已使用";
            case "refunding": case "refund_pending": return "退款处理中";
            case "refunded": return "已退款";
            case "cancelled": return "已取消";
            default: return status;
        }
    }

    @Override
    public int rowCount(ActionHolder holder) { return orders.size(); }

    @Override
    public int rowType(ActionHolder holder, int position) { return 0; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_groupbuy_order, parent, false);
        GroupBuyOrderViewHolder h = new GroupBuyOrderViewHolder(v);
        h.iconView = v.findViewById(R.id.gb_order_icon);
        h.nameText = v.findViewById(R.id.gb_order_name);
        h.statusText = v.findViewById(R.id.gb_order_status);
        h.priceText = v.findViewById(R.id.gb_order_price);
        h.quantityText = v.findViewById(R.id.gb_order_qty);
        h.amountText = v.findViewById(R.id.gb_order_amount);
        h.timeText = v.findViewById(R.id.gb_order_time);
        h.hintText = v.findViewById(R.id.gb_order_hint);
        h.actionText = v.findViewById(R.id.gb_order_action);
        return h;
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        GroupBuyOrderViewHolder h = (GroupBuyOrderViewHolder) row;
        JsonObject o = orders.get(position);
        String status = GroupBuyHomeActivity.jsonString("status", o);
        String title = GroupBuyHomeActivity.jsonString("productTitle", o);
        if (title.isEmpty()) title = GroupBuyHomeActivity.jsonString("title", o);
        h.iconView.setText("🎟");
        h.nameText.setText(title);
        h.statusText.setText(statusLabel(status));
        h.priceText.setText("单价 ¥" + GroupBuyHomeActivity.money(GroupBuyHomeActivity.jsonDouble("price", o)));
        h.quantityText.setText("× " + (int) Math.max(1, GroupBuyHomeActivity.jsonDouble("quantity", o)));
        h.amountText.setText("¥" + GroupBuyHomeActivity.money(GroupBuyHomeActivity.jsonDouble("payable", o)));
        double created = GroupBuyHomeActivity.jsonDouble("createdAt", o);
        h.timeText.setText(created > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date((long) created)) : "");
        boolean paid = GroupBuyHomeActivity.jsonDouble("paidAt", o) > 0;
        boolean unpaid = !paid && ("unpaid".equals(status) || "pending_payment".equals(status));
        h.hintText.setVisibility(View.GONE);
        h.actionText.setVisibility(View.VISIBLE);
        if (unpaid) {
            h.actionText.setText("去支付");
            h.actionText.setOnClickListener(new GroupBuyOrderActionListener(holder, o, 1));
            h.hintText.setVisibility(View.VISIBLE);
            h.hintText.setText("取消订单");
            h.hintText.setOnClickListener(new GroupBuyOrderActionListener(holder, o, 0));
        } else if (paid && "paid".equals(status)) {
            h.actionText.setText("查看券码");
            h.actionText.setOnClickListener(new ClickHandler(6, holder));
            h.hintText.setVisibility(View.VISIBLE);
            h.hintText.setText("申请退款");
            h.hintText.setOnClickListener(new GroupBuyOrderActionListener(holder, o, 0));
        } else {
            h.actionText.setVisibility(View.GONE);
        }
    }
}
