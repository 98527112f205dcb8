/*
 * Shows one shop's menu with a cart bar. onCreate reads the "shopId" extra, wires the views,
 * starts a pulsing loading animation, draws the empty cart bar and calls reload, which runs
 * FoodShopTask through Api with FoodShopLoadCallback. cart maps each dish id to a quantity and is
 * read by the rows, the cart bar and the cart sheet. After the cart changes, both updateCartBar
 * and the adapter need refreshing, as the sheet's clear button does. Row 0 is the signature-dish
 * header, and row n shows dishes[n - 1].
 */
package com.zennerix.app.ui.food;

import android.animation.ValueAnimator;
import android.os.Bundle;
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
import java.util.LinkedHashMap;
import java.util.Map;

import app.food.async.FoodEmptyViewHolder;
import app.food.async.FoodItemViewHolder;
import app.food.async.FoodShopClickListener;
import app.food.async.FoodShopLoadCallback;
import app.food.async.FoodShopTask;
import app.food.async.MultiClickListener;
import app.food.async.QuantityIncrementListener;
import app.ime.ActionDispatcher;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;
import sheet.SheetDialog;

/** 商家菜单：招牌菜、按分组的菜品、加减购物车、收藏，满起送价后去结算。 */
public class FoodShopActivity extends ActionHost implements ActionHolder.Rows {
    public String shopId = "";
    public JsonObject shop = new JsonObject();
    /** 菜品 id → 份数，按加入顺序。 */
    public final LinkedHashMap<String, Integer> cart = new LinkedHashMap<>();
    public final ArrayList<JsonObject> dishes = new ArrayList<>();
    /**
     * Same list object as dishes, not a copy; changes made through either name show in both.
     */
    public final ArrayList<JsonObject> menuItems = dishes;
    /**
     * Names from this list fill the header row.
     */
    public final ArrayList<JsonObject> signatureDishes = new ArrayList<>();
    /**
     * Read by updateFavoriteView for the star label and the selected state.
     */
    public boolean favorited;
    public ActionHolder adapter;
    public View loadingView;
    public ValueAnimator loadingAnimator;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View emptyView;
    public ImageView emptyIcon;
    public View retryView;
    public boolean animateOnLoad = true;
    TextView titleView;
    TextView favoriteView;
    TextView cartCountView;
    TextView cartTotalView;
    TextView checkoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_shop);
        shopId = getIntent().getStringExtra("shopId");
        // A missing extra becomes "", so later string use never sees null.
        if (shopId == null) shopId = "";
        titleView = findViewById(R.id.food_shop_title);
        favoriteView = findViewById(R.id.food_shop_favorite);
        loadingView = findViewById(R.id.food_shop_loading);
        refreshLayout = findViewById(R.id.food_shop_refresh);
        recyclerView = findViewById(R.id.food_shop_list);
        emptyView = findViewById(R.id.food_shop_empty);
        emptyIcon = findViewById(R.id.food_shop_empty_icon);
        retryView = findViewById(R.id.food_shop_retry);
        cartCountView = findViewById(R.id.food_cart_count);
        cartTotalView = findViewById(R.id.food_cart_total);
        checkoutView = findViewById(R.id.food_cart_checkout);
        findViewById(R.id.food_shop_back).setOnClickListener(new FoodShopClickListener(this, 0));
        favoriteView.setOnClickListener(new FoodShopClickListener(this, 1));
        findViewById(R.id.food_cart_bar).setOnClickListener(new FoodShopClickListener(this, 2));
        checkoutView.setOnClickListener(new FoodShopClickListener(this, 3));
        // Retry hides the error views and shows the loading view before fetching again.
        retryView.setOnClickListener(v -> {
            retryView.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            reload();
        });
        adapter = new ActionHolder(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new ActionDispatcher(6, this));
        loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((float) a.getAnimatedValue()));
        loadingAnimator.start();
        // Runs before any data arrives. With an empty cart and no minOrder, it shows the
        // empty-cart text and a dimmed "去结算".
        updateCartBar();
        reload();
    }

    public void reload() {
        Api.run(new FoodShopTask(this, 0), new FoodShopLoadCallback(this));
    }

    public static void updateFavoriteView(FoodShopActivity a) {
        // The title also comes from shop here, so this should run after the shop data changes.
        a.titleView.setText(FoodHomeActivity.jsonString("name", a.shop));
        a.favoriteView.setText(a.favorited ? "★ 已收藏" : "☆ 收藏");
        a.favoriteView.setSelected(a.favorited);
    }

    public int getCartCount(String dishId) {
        Integer c = cart.get(dishId);
        // Dishes not in the cart count as 0.
        return c == null ? 0 : c;
    }

    JsonObject dishById(String id) {
        // Linear scan over dishes by id; returns null when no dish matches.
        for (JsonObject d : dishes) if (FoodHomeActivity.jsonString("id", d).equals(id)) return d;
        return null;
    }

    public double cartTotal() {
        double total = 0;
        // Cart ids with no matching dish, for example after a reload dropped one, add nothing.
        // Example: 2 × 12.5 plus 1 × 3.333 is 28.333, rounded to 28.33.
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            JsonObject d = dishById(e.getKey());
            if (d != null) total += FoodHomeActivity.jsonDouble("price", d) * e.getValue();
        }
        return Math.round(total * 100.0) / 100.0;
    }

    public void updateCartBar() {
        int count = 0;
        // The count is the sum of quantities, not the number of distinct dishes.
        for (Integer c : cart.values()) count += c;
        cartCountView.setText(count > 0 ? String.valueOf(count) : "");
        cartCountView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        double total = cartTotal();
        double minOrder = FoodHomeActivity.jsonDouble("minOrder", shop);
        cartTotalView.setText(count > 0 ? "¥" + FoodHomeActivity.formatMoney(total) : "购物车是空的");
        // The 0.0001 tolerance keeps a total equal to minOrder from reading as short through float
        // error. Example: minOrder 20 and total 15.5 show "差 ¥4.50 起送", dimmed.
        if (count > 0 && total + 1.0E-4 < minOrder) {
            checkoutView.setText("差 ¥" + FoodHomeActivity.formatMoney(minOrder - total) + " 起送");
            checkoutView.setAlpha(0.6f);
        } else {
            // An empty cart with minOrder 20 shows "¥20 起送". A filled cart that meets the minimum
            // shows "去结算" at full alpha. An empty cart is always dimmed.
            checkoutView.setText(minOrder > 0 && count == 0 ? "¥" + FoodHomeActivity.formatMoney(minOrder) + " 起送" : "去结算");
            checkoutView.setAlpha(count > 0 ? 1f : 0.6f);
        }
    }

    /** 购物车明细弹窗。 */
    public void showCart() {
        // An empty cart shows a toast instead of the sheet.
        if (cart.isEmpty()) {
            app.util.ToastUtils.show(this, "购物车是空的");
            return;
        }
        final SheetDialog dialog = new SheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.sheet_food_cart, null);
        LinearLayout list = view.findViewById(R.id.food_cart_items);
        for (Map.Entry<String, Integer> e : cart.entrySet()) {
            JsonObject d = dishById(e.getKey());
            // Entries whose dish is gone are skipped, matching cartTotal.
            if (d == null) continue;
            TextView row = new TextView(this);
            row.setTextSize(14);
            row.setTextColor(0xFF333333);
            row.setPadding(0, dp(8), 0, dp(8));
            // Each line shows the name, quantity and line subtotal, for example "Rice  × 2
            // ¥25".
            row.setText(FoodHomeActivity.jsonString("name", d) + "  × " + e.getValue() + "    ¥"
                    + FoodHomeActivity.formatMoney(FoodHomeActivity.jsonDouble("price", d) * e.getValue()));
            list.addView(row);
        }
        ((TextView) view.findViewById(R.id.food_cart_sheet_total)).setText("合计 ¥" + FoodHomeActivity.formatMoney(cartTotal()));
        // Clearing also redraws the list, so every dish's quantity and minus button reset.
        view.findViewById(R.id.food_cart_clear).setOnClickListener(v -> {
            cart.clear();
            updateCartBar();
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        });
        // Dismisses the sheet first, then clicks the bar's checkout view, so the same listener
        // handles checkout from both places.
        view.findViewById(R.id.food_cart_sheet_checkout).setOnClickListener(v -> {
            dialog.dismiss();
            checkoutView.performClick();
        });
        dialog.setContentView(view);
        dialog.show();
    }

    // ---------------------------------------------------------------- rows: 0 招牌菜, 1.. 菜品

    @Override
    public int rowCount(ActionHolder holder) { return dishes.isEmpty() ? 0 : dishes.size() + 1; }

    /**
     * Position 0 is the header (type 0) and every other position is a dish (type 1). rowCount
     * returns 0 when dishes is empty, which hides the header too.
     */
    @Override
    public int rowType(ActionHolder holder, int position) { return position == 0 ? 0 : 1; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        // The header uses FoodEmptyViewHolder only as a plain holder; bindRow finds its text view
        // itself.
        if (viewType == 0) {
            return new FoodEmptyViewHolder(LayoutInflater.from(this).inflate(R.layout.item_food_signature, parent, false));
        }
        View v = LayoutInflater.from(this).inflate(R.layout.item_food_dish, parent, false);
        FoodItemViewHolder h = new FoodItemViewHolder(v);
        h.imageView = v.findViewById(R.id.dish_image);
        h.titleView = v.findViewById(R.id.dish_name);
        h.subtitleView = v.findViewById(R.id.dish_desc);
        h.priceView = v.findViewById(R.id.dish_price);
        // originalPriceView holds the dish's category label, which bindRow uses as a group
        // heading.
        h.originalPriceView = v.findViewById(R.id.dish_category);
        h.countView = v.findViewById(R.id.dish_sold);
        h.quantityView = v.findViewById(R.id.dish_qty);
        h.removeButton = v.findViewById(R.id.dish_minus);
        h.addButton = v.findViewById(R.id.dish_plus);
        return h;
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        if (position == 0) {
            TextView t = row.itemView.findViewById(R.id.food_signature_text);
            StringBuilder sb = new StringBuilder();
            for (JsonObject d : signatureDishes) {
                if (sb.length() > 0) sb.append("、");
                sb.append(FoodHomeActivity.jsonString("name", d));
            }
            // The header row is hidden when there are no signature dishes.
            row.itemView.setVisibility(sb.length() > 0 ? View.VISIBLE : View.GONE);
            t.setText(sb.length() > 0 ? "招牌菜：" + sb : "");
            return;
        }
        // Shifts past the header row.
        int index = position - 1;
        FoodItemViewHolder h = (FoodItemViewHolder) row;
        JsonObject d = dishes.get(index);
        String id = FoodHomeActivity.jsonString("id", d);
        h.titleView.setText(FoodHomeActivity.jsonString("name", d));
        String note = FoodHomeActivity.jsonString("note", d);
        h.subtitleView.setText(note);
        h.subtitleView.setVisibility(note.isEmpty() ? View.GONE : View.VISIBLE);
        h.priceView.setText("¥" + FoodHomeActivity.formatMoney(FoodHomeActivity.jsonDouble("price", d)));
        String cat = FoodHomeActivity.jsonString("_category", d);
        // The category shows only on the first dish of a run with the same _category, so it acts
        // as a group heading. Example: categories A, A, B show a heading on the first and third
        // dish; a category that reappears after another gets a second heading.
        boolean firstOfGroup = index == 0 || !cat.equals(FoodHomeActivity.jsonString("_category", dishes.get(index - 1)));
        h.originalPriceView.setText(cat);
        h.originalPriceView.setVisibility(firstOfGroup && !cat.isEmpty() ? View.VISIBLE : View.GONE);
        // Sales are truncated to an int; zero or missing sales leave the text blank.
        int sold = (int) FoodHomeActivity.jsonDouble("sold", d);
        h.countView.setText(sold > 0 ? "月售 " + sold : "");
        // Only an explicit false onShelf marks a dish sold out; missing or null counts as on
        // shelf.
        boolean soldOut = d.has("onShelf") && !d.get("onShelf").isJsonNull() && !d.get("onShelf").getAsBoolean();
        int c = getCartCount(id);
        h.quantityView.setText(c > 0 ? String.valueOf(c) : "");
        // INVISIBLE rather than GONE keeps the minus button's space, so the plus button does not
        // move.
        h.removeButton.setVisibility(c > 0 ? View.VISIBLE : View.INVISIBLE);
        h.addButton.setAlpha(soldOut ? 0.3f : 1f);
        h.addButton.setText(soldOut ? "售罄" : "+");
        // Both listeners get the adapter, the dish id, the dish and its index in dishes; the plus
        // listener also receives the sold-out flag.
        h.removeButton.setOnClickListener(new MultiClickListener(holder, id, d, index));
        h.addButton.setOnClickListener(new QuantityIncrementListener(holder, soldOut, id, d, index));
    }

    /**
     * Converts dp to pixels; for example, 8 at density 2.0 is 16 px.
     */
    int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }
}
