/*
 * Shows a food-delivery home screen made of a row of menu tabs, optional category chips and a list
 * of shops. onCreate wires the views, draws the tabs from menuItems, starts an Api request handled
 * by FoodHomeMenuCallback, starts a pulsing loading indicator and calls reload. reload asks
 * LocationUtil for one location fix through FoodHomeLocationCallback. shops holds the fetched
 * shops, and renderShops filters and orders them into visibleShops, which the row callbacks read,
 * so renderShops has to run after shops changes. currentTab, selectedCategory and loadFailed
 * decide which shops appear and whether the empty state may replace the failure UI.
 */
package com.zennerix.app.ui.food;

import android.animation.ValueAnimator;
import android.content.Intent;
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
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.LocationUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.food.async.FoodHomeClickListener;
import app.food.async.FoodHomeLocationCallback;
import app.food.async.FoodHomeMenuCallback;
import app.food.async.FoodItemViewHolder;
import app.food.async.MenuItem;
import app.ime.ActionDispatcher;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;

/** 外卖首页：推荐 / 分类 / 全部商家 / 我的收藏，点商家进入菜单。 */
public class FoodHomeActivity extends ActionHost implements ActionHolder.Rows {
    public ActionHolder adapter;
    /**
     * Full fetched shop list. Only categoryKeys and renderShops read it; the row callbacks read
     * visibleShops instead.
     */
    public final List<JsonObject> shops = new ArrayList<>();
    /**
     * Filtered and possibly rating-sorted subset of shops. Its size is rowCount and row positions
     * index into it.
     */
    public final List<JsonObject> visibleShops = new ArrayList<>();
    /**
     * Starts with the four local items from defaultMenu, so the tab bar has content before any
     * server response.
     */
    public ArrayList<MenuItem> menuItems = new ArrayList<>(defaultMenu());
    /**
     * An empty string means no category filter, which is shown as the "全部" chip.
     */
    public String selectedCategory = "";
    public String currentTab = "recommend";
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View stateView;
    public ImageView stateImage;
    public TextView stateTitle;
    public TextView stateDesc;
    public View retryView;
    /**
     * When true, renderShops leaves stateView and retryView as they are instead of showing the
     * empty message.
     */
    public boolean loadFailed;
    public boolean animateOnLoad = true;
    View loadingView;
    ValueAnimator loadingAnimator;
    LinearLayout menuBar;
    LinearLayout categoryBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_home);
        refreshLayout = findViewById(R.id.food_home_refresh);
        recyclerView = findViewById(R.id.food_home_list);
        stateView = findViewById(R.id.food_home_state);
        stateImage = findViewById(R.id.food_home_state_image);
        stateTitle = findViewById(R.id.food_home_state_title);
        stateDesc = findViewById(R.id.food_home_state_desc);
        retryView = findViewById(R.id.food_home_retry);
        loadingView = findViewById(R.id.food_home_loading);
        menuBar = findViewById(R.id.food_home_menu);
        categoryBar = findViewById(R.id.food_home_categories);
        findViewById(R.id.food_home_back).setOnClickListener(new FoodHomeClickListener(this, 0));
        findViewById(R.id.food_home_orders).setOnClickListener(new FoodHomeClickListener(this, 1));
        retryView.setOnClickListener(new FoodHomeClickListener(this, 2));
        adapter = new ActionHolder(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new ActionDispatcher(5, this));
        // Tabs are drawn from the default items before the menu request below completes.
        showMenu();
        Api.run(new IndexedApiCall(16), new FoodHomeMenuCallback(this));
        startLoading();
        reload();
    }

    void startLoading() {
        loadingView.setVisibility(View.VISIBLE);
        // Fades alpha from 1 to 0.4 over 700 ms and back again, forever, so one full pulse takes
        // 1.4 s. stopLoading cancels it and restores full alpha.
        loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((float) a.getAnimatedValue()));
        loadingAnimator.start();
    }

    /** 按当前位置重新拉取商家列表。 */
    public void reload() {
        // Hides any previous empty or error state before the new request.
        stateView.setVisibility(View.GONE);
        retryView.setVisibility(View.GONE);
        // The loading view is shown only when the list is empty and no pull-to-refresh is running;
        // otherwise the existing content stays visible. Example: after selectTab clears shops for
        // favorites, this line shows it.
        if (!refreshLayout.isRefreshing() && shops.isEmpty()) loadingView.setVisibility(View.VISIBLE);
        LocationUtil.locateOnce(this, new FoodHomeLocationCallback(this));
    }

    public static void stopLoading(FoodHomeActivity a) {
        // The null check lets this run when no animation is active, for example on a second call.
        if (a.loadingAnimator != null) {
            a.loadingAnimator.cancel();
            a.loadingAnimator = null;
        }
        a.loadingView.setAlpha(1f);
        a.loadingView.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- menu

    public static List<MenuItem> defaultMenu() {
        // The four local tabs in a fixed order, with labels from menuLabel.
        List<MenuItem> list = new ArrayList<>();
        list.add(new MenuItem("recommend", menuLabel("recommend")));
        list.add(new MenuItem("category", menuLabel("category")));
        list.add(new MenuItem("shops", menuLabel("shops")));
        list.add(new MenuItem("favorites", menuLabel("favorites")));
        return list;
    }

    /** 本地菜单键的默认文字；未知键为空字符串。 */
    public static String menuLabel(String key) {
        if ("recommend".equals(key)) return "推荐";
        if ("category".equals(key)) return "分类";
        if ("shops".equals(key)) return "全部商家";
        if ("favorites".equals(key)) return "我的收藏";
        return "";
    }

    public static boolean containsKey(String key, List<MenuItem> items) {
        // Linear scan by key; showMenu uses it to check that currentTab still exists.
        for (MenuItem m : items) if (m.key.equals(key)) return true;
        return false;
    }

    public void showMenu() {
        // The bar is rebuilt from scratch on each call, so a changed menuItems or currentTab is
        // reflected.
        menuBar.removeAllViews();
        // If the current tab key is not in the list, it falls back to the first item. With an
        // empty list, currentTab is kept and the bar stays empty.
        if (!containsKey(currentTab, menuItems) && !menuItems.isEmpty()) currentTab = menuItems.get(0).key;
        for (final MenuItem m : menuItems) {
            TextView tv = new TextView(this);
            tv.setText(m.label);
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER);
            // The selected tab is drawn bold and dark; the others are normal and grey.
            boolean sel = m.key.equals(currentTab);
            tv.setTextColor(sel ? 0xFF1A1A1A : 0xFF888888);
            tv.setTypeface(null, sel ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            tv.setPadding(dp(12), dp(8), dp(12), dp(8));
            // Each label captures its own final m, so it selects its own key.
            tv.setOnClickListener(v -> selectTab(m.key));
            menuBar.addView(tv);
        }
    }

    void selectTab(String key) {
        // Tapping the active tab again does nothing.
        if (key.equals(currentTab)) return;
        // Entering or leaving the favorites tab triggers a fresh fetch; switching among the other
        // tabs only re-filters the shops already loaded. Example: recommend to category just calls
        // renderShops, while category to favorites clears and reloads.
        boolean reloadNeeded = "favorites".equals(key) || "favorites".equals(currentTab);
        currentTab = key;
        // A category chosen earlier never carries over to another tab.
        selectedCategory = "";
        showMenu();
        animateOnLoad = true;
        if (reloadNeeded) {
            // Clearing first makes renderShops show an empty list and lets reload show the loading
            // view. reload then hides the empty state that renderShops just showed.
            shops.clear();
            renderShops();
            reload();
        } else {
            renderShops();
        }
    }

    /** 当前商家列表里出现过的分类。 */
    public List<String> categoryKeys() {
        // LinkedHashSet keeps first-seen order and drops duplicates after trimming, and blank
        // categories are skipped. Example: categories "Noodles", " Noodles", "" and "Tea" give
        // ["Noodles", "Tea"].
        Set<String> keys = new LinkedHashSet<>();
        for (JsonObject s : shops) {
            String c = jsonString("category", s).trim();
            if (!c.isEmpty()) keys.add(c);
        }
        return new ArrayList<>(keys);
    }

    void renderCategories() {
        categoryBar.removeAllViews();
        boolean show = "category".equals(currentTab);
        List<String> keys = categoryKeys();
        ((View) categoryBar.getParent()).setVisibility(show && !keys.isEmpty() ? View.VISIBLE : View.GONE);
        // The parent bar is hidden on other tabs or when no shop has a category; its children were
        // already removed above.
        if (!show) return;
        List<String> all = new ArrayList<>();
        // The leading empty key becomes the "全部" chip, which clears the filter.
        all.add("");
        all.addAll(keys);
        for (final String k : all) {
            TextView tv = new TextView(this);
            tv.setText(k.isEmpty() ? "全部" : k);
            tv.setTextSize(13);
            boolean sel = k.equals(selectedCategory);
            tv.setTextColor(sel ? 0xFFFFFFFF : 0xFF555555);
            tv.setBackgroundResource(sel ? R.drawable.bg_food_chip_on : R.drawable.bg_food_chip_off);
            tv.setPadding(dp(12), dp(5), dp(12), dp(5));
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMarginEnd(dp(8));
            // Selecting a chip re-runs renderShops, which calls renderCategories again, so the
            // highlighted chip follows selectedCategory.
            tv.setOnClickListener(v -> {
                selectedCategory = k;
                renderShops();
            });
            categoryBar.addView(tv, lp);
        }
    }

    /** 按当前菜单和分类筛出要显示的商家。 */
    public void renderShops() {
        // visibleShops is rebuilt from shops on every call.
        visibleShops.clear();
        for (JsonObject s : shops) {
            // The filter applies only on the category tab with a chosen category. It compares
            // against the trimmed category, the same form that categoryKeys stores.
            if ("category".equals(currentTab) && !selectedCategory.isEmpty()
                    && !selectedCategory.equals(jsonString("category", s).trim())) continue;
            visibleShops.add(s);
        }
        // The recommend tab sorts by rating, highest first. A missing rating reads as 0, so those
        // shops end up last. Other tabs keep the order of shops.
        if ("recommend".equals(currentTab)) {
            Collections.sort(visibleShops, (a, b) -> Double.compare(jsonDouble("rating", b), jsonDouble("rating", a)));
        }
        // Chips are redrawn here, so every filter or tab change also updates the category bar.
        renderCategories();
        adapter.notifyDataSetChanged();
        // After a failed load the error UI is kept. Otherwise the empty state replaces it, with
        // text that depends on whether the favorites tab is active.
        if (!loadFailed) {
            boolean empty = visibleShops.isEmpty();
            stateView.setVisibility(empty ? View.VISIBLE : View.GONE);
            retryView.setVisibility(View.GONE);
            if (empty) {
                stateImage.setImageResource(R.drawable.ic_shop);
                stateTitle.setText("favorites".equals(currentTab) ? "还没有收藏的商家" : "附近暂无营业的商家");
                stateDesc.setText("favorites".equals(currentTab) ? "在商家页点「收藏」后会出现在这里" : "换个时间再来看看");
            }
        }
    }

    // ---------------------------------------------------------------- rows

    @Override
    public int rowCount(ActionHolder holder) { return visibleShops.size(); }

    /**
     * Every shop uses a single row layout.
     */
    @Override
    public int rowType(ActionHolder holder, int position) { return 0; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_food_shop, parent, false);
        FoodItemViewHolder h = new FoodItemViewHolder(v);
        h.imageView = v.findViewById(R.id.food_shop_logo);
        h.titleView = v.findViewById(R.id.food_shop_name);
        h.subtitleView = v.findViewById(R.id.food_shop_desc);
        h.priceView = v.findViewById(R.id.food_shop_fee);
        h.countView = v.findViewById(R.id.food_shop_status);
        return h;
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        FoodItemViewHolder h = (FoodItemViewHolder) row;
        final JsonObject s = visibleShops.get(position);
        h.titleView.setText(jsonString("name", s));
        StringBuilder desc = new StringBuilder();
        double rating = jsonDouble("rating", s);
        // Locale.US keeps a dot as the decimal separator. Example: rating 4.56, category "Noodles"
        // and distance 1.234 give "★ 4.6  Noodles  1.2km". A zero or missing rating or distance is
        // left out, and trim drops the trailing spaces.
        if (rating > 0) desc.append("★ ").append(String.format(Locale.US, "%.1f", rating)).append("  ");
        String cat = jsonString("category", s);
        if (!cat.isEmpty()) desc.append(cat).append("  ");
        double dist = jsonDouble("distanceKm", s);
        if (dist > 0) desc.append(String.format(Locale.US, "%.1fkm", dist));
        h.subtitleView.setText(desc.toString().trim());
        // Both fees pass through formatMoney, so 20 and 2.5 show as "起送 ¥20 · 配送 ¥2.50".
        h.priceView.setText("起送 ¥" + formatMoney(jsonDouble("minOrder", s)) + " · 配送 ¥" + formatMoney(jsonDouble("deliveryFee", s)));
        // A missing or null isOpen counts as open; only an explicit false shows the closed label.
        boolean open = !s.has("isOpen") || s.get("isOpen").isJsonNull() || s.get("isOpen").getAsBoolean();
        h.countView.setText(open ? "营业中" : "休息中");
        h.countView.setTextColor(open ? 0xFF00A884 : 0xFF999999);
        // The shop's id is passed as the "shopId" extra, which FoodShopActivity reads in onCreate.
        h.itemView.setOnClickListener(v -> startActivity(new Intent(this, FoodShopActivity.class)
                .putExtra("shopId", jsonString("id", s))));
    }

    // ---------------------------------------------------------------- json helpers

    public static String jsonString(String key, JsonObject o) {
        // Returns "" for a null object, a missing or JSON-null key, or any exception during
        // conversion, so callers never get null.
        try {
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsString();
        } catch (Exception ignored) { }
        return "";
    }

    public static String optString(String key, JsonObject o) { return jsonString(key, o); }

    public static double jsonDouble(String key, JsonObject o) {
        try {
            // Uses the same fallbacks as jsonString but yields 0.0. A non-numeric string also ends
            // here through the caught exception.
            if (o != null && o.has(key) && !o.get(key).isJsonNull()) return o.get(key).getAsDouble();
        } catch (Exception ignored) { }
        return 0.0;
    }

    /** 金额显示：整数不带小数，其余保留两位。 */
    public static String formatMoney(double v) {
        // Rounds to cents first. Example: 12.0 gives "12", 3.456 rounds to "3.46", and 2.5 gives
        // "2.50".
        double r = Math.round(v * 100.0) / 100.0;
        if (r == Math.rint(r)) return String.valueOf((long) r);
        return String.format(Locale.US, "%.2f", r);
    }

    /**
     * Converts dp to pixels with the screen density; for example, 12 at density 3.0 is 36 px.
     */
    int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
