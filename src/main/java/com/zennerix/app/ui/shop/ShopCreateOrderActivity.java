/*
 * Builds a delivery-order form and prices it while the merchant types. onCreate binds the input
 * views and wires shared click and text-watch handler classes to this activity, each told apart by
 * an integer. It then loads the store profile through Api.run. Pricing is split between two
 * methods: refreshQuote throws away the current quote by bumping quoteRequestId and disabling
 * submit, and requestQuote sends the address, delivery time, coordinates and weight to a quote
 * task. Each quote request hands its request id to PriceQuoteCallback. Once submitting is set or
 * createdOrder exists, the submit button is no longer touched by quote changes.
 */
package com.zennerix.app.ui.shop;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import base.ActionHost;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import app.order.TaskRunnable;
import app.settings.actions.ApiCallTask;
import app.shop.handlers.ActionClickListener;
import app.shop.handlers.CreateOrderClickListener;
import app.shop.handlers.CreateOrderResultListener;
import app.shop.handlers.ErrandQuoteCallable;
import app.shop.handlers.MenuItem;
import app.shop.handlers.PriceQuoteCallback;
import app.shop.handlers.ShopInputWatcher;
import app.shop.handlers.ShopProfileCallback;

/**
 * 发配送单：粘贴顾客的话自动识别收件信息，定位选送达地点，按地址实时报价，提交后由商家支付配送费。
 */
public class ShopCreateOrderActivity extends ActionHost {

    /** 送达时间选项 */
    public static final List<String> ITEMS = Arrays.asList("尽快", "30分钟内", "1小时内", "2小时内");

    public ScrollView scrollView;
    public EditText pasteInput;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText addressInput;
    public EditText weightInput;
    public EditText noteInput;
    public TextView submitButton;
    public TextView priceView;
    public TextView hintView;
    public TextView noteView;
    public TextView addressHint;
    public TextView shopNameText;
    public TextView shopAddressText;
    public TextView deliveryTimeText;
    public TextView itemSummaryText;
    public TextView summaryText;
    public ViewGroup productsLayout;
    public ViewGroup optionsLayout;
    public View productsLoading;
    public ActivityResultLauncher<String> permissionLauncher;

    public JsonObject profile;
    public final ArrayList<MenuItem> menuItems = new ArrayList<>();
    public final LinkedHashSet<String> selectedItemIds = new LinkedHashSet<>();
    public String selectedOption;
    public Order editOrder;
    public Order createdOrder;
    public String lastQuote = "";
    public String deliveryTime = "尽快";
    /**
     * Mirrors the last value passed to setSubmitEnabled, even when the button itself was left
     * unchanged because of submitting or createdOrder.
     */
    public boolean quoteReady;
    public String quoteToken = "";
    /**
     * Bumped by both refreshQuote and requestQuote, so any id handed to an earlier
     * PriceQuoteCallback falls behind the counter.
     */
    public int quoteRequestId;
    public String requestId = "";
    public String requestSignature = "";
    public boolean submitting;
    public double lat;
    public double lng;
    public double shopLat;
    public double shopLng;
    public String city = "";
    public String areaCode = "";
    public Object selectedArea;
    public boolean updatingAddress;
    public String resolvedAddress = "";
    public String pickedContact = "";
    public Object restoring;
    /**
     * Bound to the main looper, so anything posted to it runs on the UI thread where the views may
     * be touched.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs requestQuote whenever it is posted to handler; onDestroy removes any pending post so no
     * quote starts after the activity is gone.
     */
    public final Runnable lookupRunnable = () -> requestQuote();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_create_order);
        // Activity result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in onCreate.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                new CreateOrderResultListener(this));
        scrollView = findViewById(R.id.create_scroll);
        pasteInput = findViewById(R.id.create_paste);
        nameInput = findViewById(R.id.create_name);
        phoneInput = findViewById(R.id.create_phone);
        addressInput = findViewById(R.id.create_address);
        weightInput = findViewById(R.id.create_weight);
        noteInput = findViewById(R.id.create_note);
        submitButton = findViewById(R.id.create_submit);
        priceView = findViewById(R.id.create_price);
        hintView = findViewById(R.id.create_price_hint);
        noteView = findViewById(R.id.create_price_note);
        addressHint = findViewById(R.id.create_address_hint);
        shopNameText = findViewById(R.id.create_shop_name);
        shopAddressText = findViewById(R.id.create_shop_address);
        deliveryTimeText = findViewById(R.id.create_delivery_time);
        itemSummaryText = findViewById(R.id.create_item_summary);
        summaryText = findViewById(R.id.create_summary);
        productsLayout = findViewById(R.id.create_products);
        optionsLayout = findViewById(R.id.create_time_options);
        productsLoading = findViewById(R.id.create_products_loading);

        // One listener class serves all four controls; the integer argument tells it which action
        // the control triggers.
        findViewById(R.id.create_back).setOnClickListener(new CreateOrderClickListener(this, 0));
        findViewById(R.id.create_parse).setOnClickListener(new CreateOrderClickListener(this, 1));
        findViewById(R.id.create_locate).setOnClickListener(new CreateOrderClickListener(this, 2));
        submitButton.setOnClickListener(new CreateOrderClickListener(this, 3));
        nameInput.addTextChangedListener(new ShopInputWatcher(this, 0));
        addressInput.addTextChangedListener(new ShopInputWatcher(this, 1));
        // Adds one chip per ITEMS entry, and each chip's listener receives the option text itself.
        for (String option : ITEMS) {
            TextView chip = chip(option);
            chip.setOnClickListener(new ActionClickListener(1, this, option));
            optionsLayout.addView(chip);
        }
        // Runs after the chips exist, so the chip matching the default "尽快" is highlighted on
        // first display.
        showDeliveryTime();
        updateItemSummary();
        loadStore();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(lookupRunnable);
        super.onDestroy();
    }

    /** 读取门店档案，成功后再读商品。 */
    public void loadStore() {
        // Submit stays disabled and dimmed until a valid quote later calls setSubmitEnabled(true).
        submitButton.setEnabled(false);
        submitButton.setAlpha(0.45f);
        submitButton.setText("正在读取门店…");
        productsLoading.setVisibility(View.VISIBLE);
        Api.run(new ApiCallTask(28), new ShopProfileCallback(this));
    }

    public void stopLoading() {
        productsLoading.setVisibility(View.GONE);
        // Leaves the label alone while submitting or once an order exists, so those states keep
        // their own text.
        if (createdOrder == null && !submitting) {
            submitButton.setText("确认发单并支付");
        }
    }

    /** 地址或物品变了：作废当前报价；now 为 true 时立即重新报价。 */
    public void refreshQuote(boolean now) {
        // Runs first, so the summary line is updated even when an order already exists and no new
        // quote is made.
        renderSummary();
        if (createdOrder != null) return;
        quoteRequestId++;
        setSubmitEnabled(false);
        if (profile != null) {
            // Shop coordinates are re-read from the profile on every refresh and fall back to 0.0
            // when missing or not numeric.
            shopLat = getDouble(profile, "lat", 0.0);
            shopLng = getDouble(profile, "lng", 0.0);
        }
        // A blank address shows placeholder texts and sends no request, so the submit button stays
        // disabled.
        if (addressInput.getText().toString().trim().isEmpty()) {
            priceView.setText("--");
            hintView.setText("填写送达地址后自动估算配送费");
            noteView.setText("取得有效报价后才能发单");
            return;
        }
        priceView.setText("报价中…");
        // With now false the price keeps showing "报价中…" until some later requestQuote call, such
        // as a posted lookupRunnable.
        if (now) requestQuote();
    }

    public void refreshQuote() {
        refreshQuote(true);
    }

    public void requestQuote() {
        // Nothing is quoted before the profile has loaded or after an order was created.
        if (profile == null || createdOrder != null) return;
        // 选中的送达时间选项只生效一次，之后粘贴识别的时间不被它覆盖
        if (selectedOption != null) {
            deliveryTime = selectedOption;
            selectedOption = null;
            showDeliveryTime();
        }
        String address = addressInput.getText().toString().trim();
        // Calling refreshQuote(false) here cannot loop: that call sees the same blank address and
        // returns before requesting again.
        if (address.isEmpty()) {
            refreshQuote(false);
            return;
        }
        // Blank or unparsable weight keeps the 5.0 default; for example "abc" quotes 5.0 and "2.5"
        // quotes 2.5.
        double weight = 5.0;
        try {
            String w = weightInput.getText().toString().trim();
            if (!w.isEmpty()) weight = Double.parseDouble(w);
        } catch (NumberFormatException ignored) {
        }
        // refreshQuote(true) raises the counter twice: from 4, refreshQuote makes it 5 and this
        // line makes it 6, and 6 is the id sent with the request.
        int id = ++quoteRequestId;
        priceView.setText("报价中…");
        Api.run(new ErrandQuoteCallable(this, getString("address", profile), address, deliveryTime, lat, lng, weight),
                new PriceQuoteCallback(this, id));
    }

    public void setSubmitEnabled(boolean enabled) {
        quoteReady = enabled;
        // quoteReady is recorded before this return, so the latest readiness is kept even while
        // the button is frozen.
        if (submitting || createdOrder != null) return;
        submitButton.setEnabled(enabled);
        submitButton.setAlpha(enabled ? 1f : 0.45f);
    }

    /** 物品选项：门店在架商品，可多选。 */
    public void renderProducts() {
        productsLayout.removeAllViews();
        if (menuItems.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无在架商品，可直接在补充说明里写物品");
            empty.setTextSize(12f);
            empty.setTextColor(0xFF8A8F99);
            productsLayout.addView(empty);
            return;
        }
        for (MenuItem item : menuItems) {
            // Prices of zero or less are left out of the label; a price of 12.0 shows as "name
            // ¥12".
            TextView chip = chip(item.price > 0 ? item.name + " ¥" + formatPrice(item.price) : item.name);
            // The item id stored as the tag is what renderSelection matches against
            // selectedItemIds.
            chip.setTag(item.id);
            chip.setOnClickListener(new ActionClickListener(0, this, item));
            productsLayout.addView(chip);
        }
        renderSelection();
    }

    public void showMenuItems() {
        renderProducts();
    }

    public void renderSelection() {
        for (int i = 0; i < productsLayout.getChildCount(); i++) {
            View chip = productsLayout.getChildAt(i);
            Object id = chip.getTag();
            // Children without a tag are never shown as selected.
            boolean selected = id != null && selectedItemIds.contains(id);
            chip.setSelected(selected);
            chip.setBackgroundResource(selected ? R.drawable.shop_chip_selected : R.drawable.shop_chip_normal);
        }
        updateItemSummary();
    }

    /**
     * Names are listed in menu order rather than selection order, and selected ids with no
     * matching menu item are skipped.
     */
    public void updateItemSummary() {
        List<String> names = new ArrayList<>();
        for (MenuItem item : menuItems) {
            if (selectedItemIds.contains(item.id)) names.add(item.name);
        }
        itemSummaryText.setText(names.isEmpty() ? "未选商品（可不选）" : "已选 " + names.size() + " 件：" + String.join("、", names));
    }

    public void showDeliveryTime() {
        deliveryTimeText.setText("送达时间：" + deliveryTime);
        if (summaryText != null) renderSummary();
        // Chips are matched by their text, so a deliveryTime that is not in ITEMS leaves every
        // chip unhighlighted.
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            TextView chip = (TextView) optionsLayout.getChildAt(i);
            boolean selected = chip.getText().toString().equals(deliveryTime);
            chip.setBackgroundResource(selected ? R.drawable.shop_chip_selected : R.drawable.shop_chip_normal);
        }
    }

    public void updateSummary() {
        updateItemSummary();
        refreshQuote(true);
    }

    private void renderSummary() {
        String address = addressInput.getText().toString().trim();
        StringBuilder sb = new StringBuilder();
        sb.append(address.isEmpty() ? "送达地址未填写" : "送至 " + address);
        // A position of exactly 0,0 counts as not located; any other non-zero coordinate adds the
        // located mark.
        if (lat != 0.0 || lng != 0.0) sb.append("（已定位）");
        sb.append(" · ").append(deliveryTime);
        summaryText.setText(sb);
    }

    public void focusField(EditText field) {
        // Posting to scrollView queues the work to run after the current UI work rather than
        // immediately.
        scrollView.post(new TaskRunnable(4, this, field));
    }

    public void hideKeyboard() {
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    private TextView chip(String text) {
        TextView chip = new TextView(this);
        chip.setText(text);
        chip.setTextSize(13f);
        chip.setTextColor(0xFF1A1D23);
        chip.setPadding(dp(12), dp(6), dp(12), dp(6));
        chip.setBackgroundResource(R.drawable.shop_chip_normal);
        return chip;
    }

    private static String formatPrice(double value) {
        // Whole values drop the decimals (12.0 gives "12"), and others keep two places (12.5 gives
        // "12.50"); Locale.US keeps the decimal separator a dot.
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(java.util.Locale.US, "%.2f", value);
    }

    public int dp(int value) {
        // Converts dp to pixels and rounds; at density 2.75, 12 dp becomes 33 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * The parameter order here is key then object, unlike getDouble. A null object, a missing key
     * or a JSON null all give "".
     */
    public static String getString(String key, JsonObject o) {
        if (o == null) return "";
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Returns def when the object or value is absent, or when the value can't be read as a number,
     * such as "abc".
     */
    public static double getDouble(JsonObject o, String key, double def) {
        if (o == null) return def;
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return def;
        try {
            return e.getAsDouble();
        } catch (Exception ex) {
            return def;
        }
    }
}
