package com.zennerix.app.ui.groupbuy;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.groupbuy.ui.GroupBuyHomeCategoryCallback;
import app.groupbuy.ui.GroupBuyHomeClickListener;
import app.groupbuy.ui.GroupBuyHomeDataCallback;
import app.groupbuy.ui.GroupBuyHomeMenuCallback;
import app.groupbuy.ui.GroupBuyHomeMenuItem;
import app.groupbuy.ui.GroupBuyHomeViewHolder;
import app.ime.ActionDispatcher;
import app.update.SingleArgApiCallTask;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;

/** 团购首页：精选 / 分类 / 全部商品，入口到我的团购券与团购订单。 */
public class GroupBuyHomeActivity extends ActionHost implements ActionHolder.Rows {
    public static final int INIT_MARKER = 0;
    public final List<JsonObject> goodsList = new ArrayList<>();
    public final List<GroupBuyHomeMenuItem> menuItems = new ArrayList<>();
    public ActionHolder adapter;
    public TextView subtitleView;
    public View sectionView;
    public View loadingView;
    public ValueAnimator loadingAnimator;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View emptyView;
    public ImageView emptyIcon;
    public TextView emptyTitle;
    public TextView emptyMessage;
    public View retryButton;
    public boolean animateNext = true;
    LinearLayout menuBar;
    LinearLayout categoryBar;
    String route = "groupbuy.featured";
    String category = "";
    final List<String[]> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_groupbuy_home);
        subtitleView = findViewById(R.id.gb_home_subtitle);
        sectionView = findViewById(R.id.gb_home_section);
        categoryBar = findViewById(R.id.gb_home_categories);
        menuBar = findViewById(R.id.gb_home_menu);
        loadingView = findViewById(R.id.gb_home_loading);
        refreshLayout = findViewById(R.id.gb_home_refresh);
        recyclerView = findViewById(R.id.gb_home_list);
        emptyView = findViewById(R.id.gb_home_empty);
        emptyIcon = findViewById(R.id.gb_home_empty_icon);
        emptyTitle = findViewById(R.id.gb_home_empty_title);
        emptyMessage = findViewById(R.id.gb_home_empty_message);
        retryButton = findViewById(R.id.gb_home_retry);
        findViewById(R.id.gb_home_back).setOnClickListener(new GroupBuyHomeClickListener(this, 0));
        findViewById(R.id.gb_home_coupons).setOnClickListener(new GroupBuyHomeClickListener(this, 1));
        findViewById(R.id.gb_home_orders).setOnClickListener(new GroupBuyHomeClickListener(this, 2));
        retryButton.setOnClickListener(new GroupBuyHomeClickListener(this, 3));
        adapter = new ActionHolder(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new ActionDispatcher(11, this));
        menuItems.add(new GroupBuyHomeMenuItem("groupbuy.featured", "精选"));
        menuItems.add(new GroupBuyHomeMenuItem("groupbuy.categories", "分类"));
        renderMenu(this);
        Api.run(new IndexedApiCall(25), new GroupBuyHomeMenuCallback(this));
        Api.run(new IndexedApiCall(24), new GroupBuyHomeDataCallback(this));
        loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((float) a.getAnimatedValue()));
        loadingAnimator.start();
        reload(true);
    }

    /** 按当前菜单与分类重新拉取商品。 */
    public void reload(boolean animate) {
        animateNext = animate;
        retryButton.setVisibility(View.GONE);
        String cat = "groupbuy.categories".equals(route) ? category : "";
        Api.run(new SingleArgApiCallTask(cat, 10), new GroupBuyHomeCategoryCallback(this));
    }

    public static void renderMenu(final GroupBuyHomeActivity a) {
        a.menuBar.removeAllViews();
        boolean found = false;
        for (GroupBuyHomeMenuItem m : a.menuItems) if (m.route.equals(a.route)) found = true;
        if (!found && !a.menuItems.isEmpty()) a.route = a.menuItems.get(0).route;
        for (final GroupBuyHomeMenuItem m : a.menuItems) {
            TextView tv = new TextView(a);
            tv.setText(m.label);
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            boolean sel = m.route.equals(a.route);
            tv.setTextColor(sel ? 0xFF1A1A1A : 0xFF888888);
            tv.setTypeface(null, sel ? Typeface.BOLD : Typeface.NORMAL);
            tv.setPadding(a.dp(12), a.dp(8), a.dp(12), a.dp(8));
            tv.setOnClickListener(v -> {
                if (m.route.equals(a.route)) return;
                a.route = m.route;
                renderMenu(a);
                a.reload(true);
            });
            a.menuBar.addView(tv);
        }
        a.renderCategories();
    }

    /** 团购分类：作为「分类」菜单下的筛选条。 */
    public void bindData(JsonObject data) {
        categories.clear();
        if (data != null && data.has("list") && data.get("list").isJsonArray()) {
            for (JsonElement e : data.getAsJsonArray("list")) {
                if (e.isJsonObject()) {
                    JsonObject o = e.getAsJsonObject();
                    String id = getString("id", o);
                    String name = getString("name", o);
                    if (!name.isEmpty()) categories.add(new String[]{id.isEmpty() ? name : id, name});
                } else if (e.isJsonPrimitive()) {
                    categories.add(new String[]{e.getAsString(), e.getAsString()});
                }
            }
        }
        renderCategories();
    }

    void renderCategories() {
        categoryBar.removeAllViews();
        boolean show = "groupbuy.categories".equals(route) && !categories.isEmpty();
        sectionView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (!show) return;
        List<String[]> all = new ArrayList<>();
        all.add(new String[]{"", "全部"});
        all.addAll(categories);
        for (final String[] c : all) {
            TextView tv = new TextView(this);
            tv.setText(c[1]);
            tv.setTextSize(13);
            boolean sel = c[0].equals(category);
            tv.setTextColor(sel ? 0xFFFFFFFF : 0xFF555555);
            tv.setBackgroundResource(sel ? R.drawable.bg_food_chip_on : R.drawable.bg_food_chip_off);
            tv.setPadding(dp(12), dp(5), dp(12), dp(5));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMarginEnd(dp(8));
            tv.setOnClickListener(v -> {
                category = c[0];
                renderCategories();
                reload(true);
            });
            categoryBar.addView(tv, lp);
        }
    }

    @Override
    public int rowCount(ActionHolder holder) { return goodsList.size(); }

    @Override
    public int rowType(ActionHolder holder, int position) { return 0; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_groupbuy_goods, parent, false);
        GroupBuyHomeViewHolder h = new GroupBuyHomeViewHolder(v);
        h.iconView = v.findViewById(R.id.gb_goods_icon);
        h.titleText = v.findViewById(R.id.gb_goods_title);
        h.statusText = v.findViewById(R.id.gb_goods_merchant);
        h.priceText = v.findViewById(R.id.gb_goods_price);
        h.countText = v.findViewById(R.id.gb_goods_sold);
        h.actionText = v.findViewById(R.id.gb_goods_action);
        return h;
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        GroupBuyHomeViewHolder h = (GroupBuyHomeViewHolder) row;
        final JsonObject g = goodsList.get(position);
        h.titleText.setText(getString("title", g));
        JsonObject m = g.has("merchant") && g.get("merchant").isJsonObject() ? g.getAsJsonObject("merchant") : new JsonObject();
        String merchant = getString("name", m);
        if (merchant.isEmpty()) merchant = getString("merchantName", g);
        h.statusText.setText(merchant);
        double price = getNumber("price", g);
        double original = getNumber("originalPrice", g);
        h.priceText.setText("¥" + money(price) + (original > price ? "  门市价 ¥" + money(original) : ""));
        h.countText.setText("已售 " + (int) getNumber("soldCount", g));
        View.OnClickListener open = v -> startActivity(new Intent(this, GroupBuyDetailActivity.class).putExtra("id", getString("id", g)));
        h.actionText.setOnClickListener(open);
        h.itemView.setOnClickListener(open);
    }

    static String money(double v) {
        double r = Math.round(v * 100.0) / 100.0;
        return r == Math.rint(r) ? String.valueOf((long) r) : String.format(Locale.US, "%.2f", r);
    }

    public static String getString(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        } catch (Exception ignored) { }
        return "";
    }

    public static String jsonString(String key, JsonObject o) { return getString(key, o); }

    public static double getNumber(String key, JsonObject o) {
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsDouble();
        } catch (Exception ignored) { }
        return 0.0;
    }

    public static double jsonDouble(String key, JsonObject o) { return getNumber(key, o); }

    int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
