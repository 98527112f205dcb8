package com.zennerix.app.ui.shop;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.ActionHost;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.settings.actions.ApiCallTask;
import app.shop.handlers.OrderAdapter;
import app.shop.handlers.ShopOrdersCallback;
import app.shop.handlers.ShopOrdersClickListener;
import app.ui.ImageLoader;
import app.update.DialogDismissListener;

/**
 * 商家发出的配送单：列表、取货照片、催单、再来一单、待支付订单去支付；点行进入订单详情。
 */
public class ShopOrdersActivity extends ActionHost {

    public static int defaultMode;
    public static int tabIndex;

    public final ArrayList<Order> orders = new ArrayList<>();
    public OrderAdapter adapter;
    public ValueAnimator loadingAnimator;
    public View loadingView;
    public View emptyView;
    public TextView emptyText;
    public View retryButton;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    public static void start(Activity activity, String storeId) {
        Intent intent = new Intent(activity, ShopOrdersActivity.class);
        intent.putExtra("storeId", storeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_orders);
        loadingView = findViewById(R.id.shop_orders_loading);
        emptyView = findViewById(R.id.shop_orders_empty);
        emptyText = findViewById(R.id.shop_orders_empty_text);
        retryButton = findViewById(R.id.shop_orders_retry);
        RecyclerView list = findViewById(R.id.shop_orders_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter(this);
        list.setAdapter(adapter);
        findViewById(R.id.shop_orders_back).setOnClickListener(new ShopOrdersClickListener(this, 0));
        findViewById(R.id.shop_orders_refresh).setOnClickListener(new ShopOrdersClickListener(this, 1));
        retryButton.setOnClickListener(new ShopOrdersClickListener(this, 1));
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
    }

    public void reload() {
        emptyView.setVisibility(View.GONE);
        if (orders.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
            if (loadingAnimator != null) loadingAnimator.cancel();
            loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
            loadingAnimator.setDuration(700);
            loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
            loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((Float) a.getAnimatedValue()));
            loadingAnimator.start();
        }
        Api.run(new ApiCallTask(21), new ShopOrdersCallback(this));
    }

    public static void showEmptyState(ShopOrdersActivity activity, boolean show, boolean error) {
        activity.emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.emptyText.setText(error ? "配送单加载失败" : "暂无配送单\n在「我的 · 发配送单」录入顾客信息即可发单");
        activity.retryButton.setVisibility(error ? View.VISIBLE : View.GONE);
    }

    /** 全屏查看取货照片，点任意处关闭。 */
    public static void openOrder(ShopOrdersActivity activity, String photoUrl) {
        Dialog dialog = new Dialog(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(0xEE000000);
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frame.addView(image, new FrameLayout.LayoutParams(-1, -1));
        dialog.setContentView(frame);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(-1, -1);
        }
        frame.setOnClickListener(new DialogDismissListener(dialog, 23));
        ImageLoader.loadUrl(photoUrl, image, 0f);
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (loadingAnimator != null) loadingAnimator.cancel();
        super.onDestroy();
    }
}
