package com.zennerix.app.ui.groupbuy;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.util.ArrayList;

import app.groupbuy.ui.GroupBuyDetailClickListener;
import app.groupbuy.ui.GroupBuyDetailLoadCallback;
import app.groupbuy.ui.GroupBuyDetailRunnable;
import app.ui.FeatureFlags;
import app.update.SingleArgApiCallTask;
import base.ActionHost;

/** 团购商品详情：规格、数量、券说明，购买后进入支付（支付未接入时不可下单）。 */
public class GroupBuyDetailActivity extends ActionHost {
    public static final int defaultMode = 0;
    public JsonObject product;
    public final ArrayList<JsonObject> skus = new ArrayList<>();
    public int quantity = 1;
    public String remark = "";
    /** 同一商品+规格+数量共用一个下单令牌。 */
    public String orderKey;
    public String orderToken;
    public boolean paymentEnabled;
    public TextView buyButton;
    public TextView titleText;
    public TextView merchantText;
    public TextView soldText;
    public TextView descriptionText;
    public TextView rulesText;
    public View contentView;
    public View bottomBar;
    public View loadingView;
    public ValueAnimator loadingAnimator;
    String productId = "";
    int selectedSku;
    LinearLayout skuBox;
    TextView quantityText;
    TextView priceText;
    TextView errorText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_detail);
        productId = getIntent().getStringExtra("id");
        if (productId == null) productId = "";
        buyButton = findViewById(R.id.gb_detail_buy);
        titleText = findViewById(R.id.gb_detail_title);
        merchantText = findViewById(R.id.gb_detail_merchant);
        soldText = findViewById(R.id.gb_detail_sold);
        descriptionText = findViewById(R.id.gb_detail_desc);
        rulesText = findViewById(R.id.gb_detail_rules);
        contentView = findViewById(R.id.gb_detail_content);
        bottomBar = findViewById(R.id.gb_detail_bottom);
        loadingView = findViewById(R.id.gb_detail_loading);
        skuBox = findViewById(R.id.gb_detail_skus);
        quantityText = findViewById(R.id.gb_detail_qty);
        priceText = findViewById(R.id.gb_detail_price);
        errorText = findViewById(R.id.gb_detail_error);
        findViewById(R.id.gb_detail_back).setOnClickListener(new GroupBuyDetailClickListener(this, 0));
        findViewById(R.id.gb_detail_minus).setOnClickListener(new GroupBuyDetailClickListener(this, 1));
        findViewById(R.id.gb_detail_plus).setOnClickListener(new GroupBuyDetailClickListener(this, 2));
        buyButton.setOnClickListener(new GroupBuyDetailClickListener(this, 3));
        errorText.setOnClickListener(v -> new GroupBuyDetailRunnable(this, 0).run());
        paymentEnabled = FeatureFlags.isVisible("order_pay");
        loadDetail();
    }

    public void loadDetail() {
        errorText.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        if (((ViewGroup) loadingView).getChildCount() == 0) {
            for (int i = 0; i < 4; i++) {
                View bar = new View(this);
                bar.setBackgroundColor(0xFFEDEEF2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, dp(i == 0 ? 160 : 22));
                lp.topMargin = dp(12);
                ((ViewGroup) loadingView).addView(bar, lp);
            }
        }
        if (loadingAnimator != null) loadingAnimator.cancel();
        loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((float) a.getAnimatedValue()));
        loadingAnimator.start();
        refresh();
    }

    /** 重新拉取商品（不重置页面状态）。 */
    public void refresh() {
        Api.run(new SingleArgApiCallTask(productId, 9), new GroupBuyDetailLoadCallback(this));
    }

    public static void showError(GroupBuyDetailActivity a, String message) {
        if (a.loadingAnimator != null) {
            a.loadingAnimator.cancel();
            a.loadingAnimator = null;
        }
        a.loadingView.setVisibility(View.GONE);
        a.contentView.setVisibility(View.GONE);
        a.bottomBar.setVisibility(View.GONE);
        a.errorText.setVisibility(View.VISIBLE);
        a.errorText.setText(message + "\n点击重试");
    }

    public JsonObject getSelectedSku() {
        if (skus.isEmpty()) return null;
        return skus.get(Math.max(0, Math.min(selectedSku, skus.size() - 1)));
    }

    int maxQuantity() {
        JsonObject rules = product != null && product.has("rules") && product.get("rules").isJsonObject() ? product.getAsJsonObject("rules") : new JsonObject();
        int max = (int) GroupBuyHomeActivity.getNumber("perOrderLimit", rules);
        if (max <= 0) max = 99;
        JsonObject sku = getSelectedSku();
        int stock = sku == null ? 0 : (int) GroupBuyHomeActivity.getNumber("stock", sku);
        if (sku != null && sku.has("stock") && stock < max) max = Math.max(1, stock);
        return max;
    }

    public void changeQuantity(int delta) {
        int q = quantity + delta;
        int max = maxQuantity();
        if (q < 1) q = 1;
        if (q > max) {
            q = max;
            app.util.ToastUtils.show(this, "每单最多购买 " + max + " 份");
        }
        quantity = q;
        updatePrice();
    }

    public void renderSkus() {
        skuBox.removeAllViews();
        if (selectedSku >= skus.size()) selectedSku = 0;
        for (int i = 0; i < skus.size(); i++) {
            final int index = i;
            JsonObject s = skus.get(i);
            TextView tv = new TextView(this);
            String name = GroupBuyHomeActivity.getString("name", s);
            tv.setText((name.isEmpty() ? "默认规格" : name) + "  ¥" + GroupBuyHomeActivity.money(GroupBuyHomeActivity.getNumber("price", s)));
            tv.setTextSize(14);
            tv.setPadding(dp(12), dp(8), dp(12), dp(8));
            boolean sel = i == selectedSku;
            tv.setTextColor(sel ? 0xFFFF5A1F : 0xFF333333);
            tv.setBackgroundResource(sel ? R.drawable.bg_gb_sku_on : R.drawable.bg_gb_sku_off);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
            lp.topMargin = dp(6);
            tv.setOnClickListener(v -> {
                selectedSku = index;
                quantity = 1;
                renderSkus();
            });
            skuBox.addView(tv, lp);
        }
        updatePrice();
    }

    void updatePrice() {
        quantityText.setText(String.valueOf(quantity));
        JsonObject sku = getSelectedSku();
        double price = sku == null ? 0 : GroupBuyHomeActivity.getNumber("price", sku);
        priceText.setText("¥" + GroupBuyHomeActivity.money(price * quantity));
        boolean soldOut = sku != null && sku.has("stock") && GroupBuyHomeActivity.getNumber("stock", sku) <= 0;
        buyButton.setAlpha(sku == null || soldOut || !paymentEnabled ? 0.5f : 1f);
        buyButton.setText(soldOut ? "已售罄" : "立即购买");
    }

    int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
