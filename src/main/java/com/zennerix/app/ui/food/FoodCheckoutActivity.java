/*
 * Shows a food-delivery checkout: it reads the shop id and a JSON cart from the launching intent,
 * draws one row per item, wires the form listeners, then asks for shop state and saved addresses.
 * Fields such as shopOpen, businessHours, lat/lng and scheduleAt are shared state that the
 * listeners, callbacks, time picker and submitOrder all read or write. requestQuote cancels any
 * pending quoteRunnable on quoteHandler before asking for fees for the current address text, and
 * onDestroy cancels that same runnable. submitOrder validates the form in a fixed order, sets the
 * submitting flag and sends one order-create request.
 */
package com.zennerix.app.ui.food;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.zennerix.app.data.LocationUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.food.async.AddressListCallback;
import app.food.async.CheckoutClickListener;
import app.food.async.CheckoutFocusListener;
import app.food.async.CheckoutRunnable;
import app.food.async.LocationCheckoutCallback;
import app.food.async.OrderCreateTask;
import app.food.async.OrderSubmitCallback;
import app.food.async.PriceSummaryCallback;
import app.food.async.ShopInfoCallback;
import app.text.TextUtil;
import app.ui.ApiTask;
import app.ui.DialogHelper;
import app.ui.OptionItem;
import app.update.ApiLoadTask;
import app.util.ToastUtils;
import base.ActionHost;

/** 外卖结算：收货人与地址、送达时间、费用明细，提交后进入支付。 */
public class FoodCheckoutActivity extends ActionHost {
    /**
     * Never null after onCreate; a missing "shopId" extra becomes "".
     */
    public String shopId = "";
    /**
     * lat and lng are reset to 0 when the user edits the address while the field has focus, so
     * typed text is not paired with earlier coordinates.
     */
    public double lat;
    public double lng;
    /** 选用的平台券，0 为不用券。 */
    public long selectedId;
    /** 预约单号，0 为普通下单。 */
    public long reserveId;
    /**
     * Defaults to true, so until shop info says otherwise the picker offers the
     * as-soon-as-possible option and submit is not blocked for a closed shop.
     */
    public boolean shopOpen = true;
    /**
     * Entries may be objects with open/close keys or plain strings; null or empty means the picker
     * gets no subtitle.
     */
    public JsonArray businessHours;
    public boolean addressLoaded;
    /**
     * locate() returns at once while this is true, so taps never start overlapping location
     * requests.
     */
    public boolean locating;
    /**
     * Set before the create request is sent; submitOrder ignores taps while it is true.
     */
    public boolean submitting;
    public EditText nameInput;
    public EditText phoneInput;
    public EditText addressInput;
    EditText noteInput;
    public TextView scheduleView;
    public TextView submitButton;
    public TextView quoteMessageView;
    public TextView goodsAmountView;
    public TextView packingFeeView;
    public TextView deliveryFeeView;
    public TextView payableView;
    /**
     * The handler runs on the main thread; requestQuote and onDestroy both remove quoteRunnable
     * from it, so a queued quote never runs after destroy or alongside a fresh request.
     */
    public final Handler quoteHandler = new Handler(Looper.getMainLooper());
    public final Runnable quoteRunnable = new CheckoutRunnable(this, 0);
    /** 预约送达时间 HH:mm，空为尽快送达。 */
    String scheduleAt = "";
    /**
     * Filled once in onCreate from the "items" extra, which must be a JSON array.
     */
    final JsonArray items = new JsonArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_checkout);
        shopId = getIntent().getStringExtra("shopId");
        if (shopId == null) shopId = "";
        try {
            // A missing or malformed extra throws inside the try and is swallowed, leaving items
            // empty; submitOrder then reports an empty cart.
            JsonElement e = JsonParser.parseString(getIntent().getStringExtra("items"));
            if (e.isJsonArray()) items.addAll(e.getAsJsonArray());
        } catch (Exception ignored) { }
        nameInput = findViewById(R.id.checkout_name);
        phoneInput = findViewById(R.id.checkout_phone);
        addressInput = findViewById(R.id.checkout_address);
        noteInput = findViewById(R.id.checkout_note);
        scheduleView = findViewById(R.id.checkout_schedule);
        submitButton = findViewById(R.id.checkout_submit);
        quoteMessageView = findViewById(R.id.checkout_quote_msg);
        goodsAmountView = findViewById(R.id.tvSummaryGoods);
        packingFeeView = findViewById(R.id.tvSummaryPacking);
        deliveryFeeView = findViewById(R.id.tvSummaryDelivery);
        payableView = findViewById(R.id.tvSummaryPayable);
        String shopName = getIntent().getStringExtra("shopName");
        ((TextView) findViewById(R.id.checkout_shop)).setText(shopName == null ? "" : shopName);
        renderItems();
        findViewById(R.id.checkout_back).setOnClickListener(new CheckoutClickListener(this, 0));
        submitButton.setOnClickListener(new CheckoutClickListener(this, 1));
        scheduleView.setOnClickListener(new CheckoutClickListener(this, 2));
        findViewById(R.id.checkout_locate).setOnClickListener(v -> locate());
        addressInput.setOnFocusChangeListener(new CheckoutFocusListener(0, this));
        addressInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void onTextChanged(CharSequence s, int a, int b, int c) { }
            @Override public void afterTextChanged(Editable s) {
                // Only edits made while the field has focus clear the coordinates; text set while
                // the field is unfocused keeps lat/lng.
                if (addressInput.hasFocus()) {
                    lat = 0;
                    lng = 0;
                }
                new CheckoutRunnable(FoodCheckoutActivity.this, 2).run();
            }
        });
        scheduleView.setText("尽快送达");
        reload();
    }

    /**
     * Non-object entries are skipped. The quantity shown is truncated to an int, but the line
     * total uses the raw value, e.g. price 12.5 and qty 2 give "× 2    ¥25.00".
     */
    void renderItems() {
        LinearLayout box = findViewById(R.id.checkout_items);
        box.removeAllViews();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            TextView row = new TextView(this);
            row.setTextSize(14);
            row.setTextColor(0xFF333333);
            row.setPadding(0, dp(4), 0, dp(4));
            double qty = FoodHomeActivity.jsonDouble("qty", o);
            row.setText(FoodHomeActivity.jsonString("name", o) + "  × " + (int) qty + "    ¥"
                    + formatAmount(FoodHomeActivity.jsonDouble("price", o) * qty));
            box.addView(row);
        }
    }

    /** 载入门店营业状态和默认收货地址。 */
    public void reload() {
        // The two requests are started one after the other with no ordering between their
        // callbacks.
        Api.run(new ApiLoadTask(3, this), new ShopInfoCallback(this));
        Api.run(new IndexedApiCall(8), new AddressListCallback(this));
    }

    void locate() {
        if (locating) return;
        locating = true;
        ToastUtils.show(this, "正在定位…");
        LocationUtil.locateOnce(this, new LocationCheckoutCallback(this, new CheckoutRunnable(this, 3)));
    }

    /** 报价用的菜品：menuId 与份数。 */
    public List cartItems() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) continue;
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("menuId", FoodHomeActivity.jsonString("menuId", o));
            m.put("qty", (int) FoodHomeActivity.jsonDouble("qty", o));
            list.add(m);
        }
        return list;
    }

    /**
     * cartItems already builds a new list each call; this wraps it in an ArrayList.
     */
    public ArrayList buildOrderItems() { return new ArrayList(cartItems()); }

    public void requestQuote() {
        if (isFinishing()) return;
        quoteHandler.removeCallbacks(quoteRunnable);
        // An empty address shows a prompt and makes no request; otherwise the same address string
        // goes to both the task and its callback.
        String address = TextUtil.textOf(addressInput);
        if (address.isEmpty()) {
            quoteMessageView.setText("填写收货地址后计算配送费");
            return;
        }
        quoteMessageView.setText("正在计算费用…");
        Api.run(new ApiTask(6, this, address), new PriceSummaryCallback(this, address));
    }

    /** 选择送达时间：商家休息时只能预约。 */
    public void onScheduleClick() {
        // options and values are parallel lists: the index the dialog returns selects the value,
        // and "" means as soon as possible.
        final List<OptionItem> options = new ArrayList<>();
        final List<String> values = new ArrayList<>();
        if (shopOpen) {
            options.add(new OptionItem("⚡", "尽快送达", "商家接单后立即备餐配送", 0));
            values.add("");
        }
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_YEAR);
        // The first slot is at least an hour away, rounded up to the next half hour: 14:10 gives
        // 15:10 and then 15:30, while 14:00 stays at 15:00.
        c.add(Calendar.MINUTE, 60);
        int minute = c.get(Calendar.MINUTE);
        c.add(Calendar.MINUTE, minute % 30 == 0 ? 0 : 30 - minute % 30);
        // Up to 8 slots, 30 minutes apart, stopping at midnight or at 23:00; at 21:40 the first
        // slot would be 23:00, so no slots are offered.
        for (int i = 0; i < 8 && c.get(Calendar.DAY_OF_YEAR) == today && c.get(Calendar.HOUR_OF_DAY) < 23; i++) {
            String t = String.format(Locale.US, "%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
            options.add(new OptionItem("🕒", "今天 " + t + " 送达", shopOpen ? "预约送达时间" : "商家休息中，可预约营业后送达", 0));
            values.add(t);
            c.add(Calendar.MINUTE, 30);
        }
        DialogHelper.showListDialog(this, "送达时间", businessHoursText(), options, o -> {
            Integer i = (Integer) o;
            // A null or out-of-range index leaves the earlier choice unchanged.
            if (i == null || i < 0 || i >= values.size()) return;
            scheduleAt = values.get(i);
            scheduleView.setText(scheduleAt.isEmpty() ? "尽快送达" : "预约 今天 " + scheduleAt + " 送达");
        });
    }

    String businessHoursText() {
        if (businessHours == null || businessHours.size() == 0) return null;
        StringBuilder sb = new StringBuilder("营业时间 ");
        for (JsonElement e : businessHours) {
            // The prefix is 5 characters long, so a separator is added only after some text has
            // been appended, e.g. "营业时间 10:00-14:00、17:00-21:00".
            if (sb.length() > 5) sb.append("、");
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                sb.append(FoodHomeActivity.jsonString("open", o)).append("-").append(FoodHomeActivity.jsonString("close", o));
            } else if (e.isJsonPrimitive()) {
                sb.append(e.getAsString());
            }
        }
        return sb.toString();
    }

    public void submitOrder() {
        if (submitting) return;
        String name = TextUtil.textOf(nameInput);
        String phone = TextUtil.textOf(phoneInput);
        String address = TextUtil.textOf(addressInput);
        // Only the first failing check is reported. The phone must be 11 digits starting with 1,
        // and the address at least 5 characters. A closed shop is accepted once a time is chosen
        // or reserveId is positive.
        String error = name.isEmpty() ? "请填写收货人" :
                !phone.matches("^1\\d{10}$") ? "请填写正确的11位手机号" :
                address.length() < 5 ? "请填写详细收货地址" :
                items.size() == 0 ? "购物车是空的" :
                !shopOpen && scheduleAt.isEmpty() && reserveId <= 0 ? "商家休息中，请先选择预约送达时间" : null;
        if (error != null) {
            ToastUtils.show(this, error);
            // The picker reopens whenever the shop is closed and no time is chosen, whichever
            // error was shown.
            if (!shopOpen && scheduleAt.isEmpty()) onScheduleClick();
            return;
        }
        // The flag and the dimmed button are set before the request starts, so a second tap during
        // the call is ignored.
        submitting = true;
        submitButton.setAlpha(0.6f);
        Api.run(new OrderCreateTask(this, name, phone, address, TextUtil.textOf(noteInput), "", 0, scheduleAt), new OrderSubmitCallback(this));
    }

    public static String formatAmount(double v) {
        // Rounds to cents before formatting, e.g. 3.14159 becomes 314.159, rounds to 314 and
        // prints "3.14".
        return String.format(Locale.US, "%.2f", Math.round(v * 100.0) / 100.0);
    }

    /**
     * Converts dp to pixels with rounding; at density 2.75, dp(4) gives 11.
     */
    int dp(int v) { return Math.round(v * getResources().getDisplayMetrics().density); }

    @Override
    protected void onDestroy() {
        // Removes the pending quote before teardown so it cannot touch views after destroy.
        quoteHandler.removeCallbacks(quoteRunnable);
        super.onDestroy();
    }
}
