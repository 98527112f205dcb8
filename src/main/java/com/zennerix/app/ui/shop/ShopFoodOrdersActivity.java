/*
 * Lists a merchant's food orders, filtered by status tab and keyword and fetched a page at a time
 * from /orders, and shows one order's details in a dialog. onCreate binds the views and draws the
 * tabs. Each onResume starts the shared live feed if it is not running, registers liveListener,
 * schedules refreshTask and reloads page 1; onPause undoes the timer and the listener.
 * statusFilter, searchKeyword, orderCounts, currentPage and loading are public fields shared with
 * the handler objects this class passes itself to. showOrderDetail turns an order JSON and an
 * optional settlement JSON into plain text.
 */
package com.zennerix.app.ui.shop;

import app.shop.handlers.FoodOrderActionListener;
import handlers.DeactivateCallback;
import handlers.LogoutCallback;
import app.shop.handlers.LiveOrderListener;
import app.shop.handlers.MerchantApiCall;
import app.shop.handlers.RefundActionHandler;
import app.shop.handlers.SearchOrRefreshListener;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.PostedTaskRunnable;

import live.LiveEventFilter;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import app.update.SingleArgApiCallTask;

public class ShopFoodOrdersActivity extends AppCompatActivity {
    public static final int defaultMode;

    static {
        defaultMode = 0;
    }

    public LinearLayout tabLayout, contentLayout;
    public TextView titleView, subtitleView;

    // 筛选
    public String statusFilter = "all";
    /**
     * An empty keyword leaves the kw parameter out of the request URL entirely.
     */
    public String searchKeyword = "";

    // 数据
    public JsonObject orderCounts = new JsonObject();
    /**
     * A load that is not a reset asks for currentPage + 1, so this must hold the last page
     * actually loaded.
     */
    public int currentPage = 1, totalPages = 1;
    /**
     * Guards against overlapping requests: loadOrders returns at once while this is true, and
     * nothing in this class sets it back to false.
     */
    public boolean loading = false;

    // 生命周期
    public boolean resumed = false;
    /**
     * Bound to the main looper, so refreshTask runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Posted 15000 ms after each onResume and removed in onPause.
     */
    public final PostedTaskRunnable refreshTask = new PostedTaskRunnable(14, this);
    public String lastQuery = "";

    // onResume 中注册，onPause 中移除
    public final LiveOrderListener liveListener = new LiveOrderListener(this);

    // 状态 tab 数据
    public final String[] statusKeys = {"all", "pending", "accepted", "ready", "delivering", "done", "cancelled", "refund"};
    public final String[] statusLabels = {"全部", "待接单", "备餐中", "待取餐", "配送中", "已完成", "已取消", "退款申请"};

    /**
     * SimpleDateFormat is not thread-safe; it is shared by the tab screen and showOrderDetail,
     * which both run on the UI thread.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ToastUtils.initWindow(this);
        setContentView(R.layout.activity_shop_food_orders);
        ToastUtils.applyInsetPadding(this, findViewById(R.id.food_orders_top_bar), 12);
        ToastUtils.applyWindowMode(this, 1);
        contentLayout = findViewById(R.id.food_orders_content);
        tabLayout = findViewById(R.id.food_orders_tabs);
        titleView = findViewById(R.id.food_orders_title);
        findViewById(R.id.food_orders_search).setOnClickListener(new SearchOrRefreshListener(this, 0));
        // The first draw has an empty orderCounts, so no tab shows a badge yet.
        refreshStatusTabs();
    }

    /**
     * Rebuilds every tab from scratch, so call it again whenever statusFilter or orderCounts
     * changes. Only pending, accepted, ready, delivering and refund read a count; refund reads the
     * refundPending field. For example, {"pending":3} gives the label "待接单 3".
     */
    public final void refreshStatusTabs() {
        tabLayout.removeAllViews();

        for (int i = 0; i < statusKeys.length; i++) {
            String code = statusKeys[i];
            String label = statusLabels[i];
            int count = 0;

            // 角标数量：直接取 orderCounts 对应字段
            if ("pending".equals(code)) count = (int) ToastUtils.getDouble("pending", orderCounts);
            else if ("accepted".equals(code)) count = (int) ToastUtils.getDouble("accepted", orderCounts);
            else if ("ready".equals(code)) count = (int) ToastUtils.getDouble("ready", orderCounts);
            else if ("delivering".equals(code)) count = (int) ToastUtils.getDouble("delivering", orderCounts);
            else if ("refund".equals(code)) count = (int) ToastUtils.getDouble("refundPending", orderCounts);

            // A count of zero or less leaves the label bare.
            if (count > 0) label = label + " " + count;

            // Only one tab is highlighted, and only when statusFilter matches one of statusKeys.
            boolean active = code.equals(statusFilter);

            // Each tab's listener is bound to that tab's own status code.
            FoodOrderActionListener statusHandler = new FoodOrderActionListener(this, code, 0);

            TextView btn = ToastUtils.createTextView(this, label, 13, active ? 0xFF1A1D29 : 0xFF767E94);
            btn.setTypeface(null, active ? Typeface.BOLD : Typeface.NORMAL);
            btn.setGravity(Gravity.CENTER);
            btn.setPadding(ToastUtils.dp(this, 14), ToastUtils.dp(this, 7), ToastUtils.dp(this, 14), ToastUtils.dp(this, 7));
            // Only the active tab gets a background; the others keep the default.
            if (active) btn.setBackgroundResource(R.drawable.shop_tab_active);
            btn.setOnClickListener(statusHandler);

            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first tab has no left margin; later tabs get a 2 dp gap.
            if (i > 0) btnLp.leftMargin = ToastUtils.dp(this, 2);
            tabLayout.addView(btn, btnLp);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A static flag, so only an onResume that finds it false starts the live feed.
        if (!LiveEventFilter.started) {
            LiveEventFilter.started = true;
            Live.get().start();
        }
        // Added on every resume and removed in onPause, so the two calls stay paired.
        Live.get().addListener(liveListener);
        // Removing first keeps repeated resumes from stacking two pending refreshes.
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, 15000);
        loadOrders(true, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
        Live.get().removeListener(liveListener);
    }

    /**
     * Sends a POST through MerchantApiCall; doneMessage goes to LogoutCallback together with this
     * activity.
     */
    public final void postAction(String path, HashMap params, String doneMessage) {
        Api.run(new MerchantApiCall("POST", path, params, 0), new LogoutCallback(this, doneMessage));
    }

    /**
     * reset asks for page 1; otherwise it asks for currentPage + 1. Example: status "pending",
     * keyword "面", reset false and currentPage 2 give
     * /orders?status=pending&page=3&pageSize=20&kw= followed by the keyword in percent-encoded
     * form.
     */
    public final void loadOrders(boolean reset, boolean keepPage) {
        if (loading) return;
        // This returns before loading is set, so a skipped call leaves the flag untouched.
        if (keepPage && currentPage > 1) return; // keepPage时不加载更多
        loading = true;
        int page = reset ? 1 : currentPage + 1;
        String url = "/orders?status=" + statusFilter
            + "&page=" + page
            + "&pageSize=20"
            + (searchKeyword.isEmpty() ? "" : "&kw=" + Uri.encode(searchKeyword));

        // The callback receives page, keepPage and reset, so how the results are merged is decided
        // there.
        Api.run(new SingleArgApiCallTask(url, 21), new DeactivateCallback(this, page, keepPage, reset));
    }

    /**
     * Builds a vertical box with a small grey label above a bold value in the given colour,
     * separated by a 3 dp gap.
     */
    public final LinearLayout createStatItem(int color, String label, String value) {
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);

        TextView labelView = ToastUtils.createTextView(this, label, 10, 0xFF767E94);
        box.addView(labelView);

        TextView valueView = ToastUtils.createTextView(this, value, 14, color);
        valueView.setTypeface(null, Typeface.BOLD);
        LinearLayout.LayoutParams vlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        vlp.topMargin = ToastUtils.dp(this, 3);
        box.addView(valueView, vlp);

        return box;
    }

    /**
     * Wrap-content params with a 6 dp left margin; refreshStatusTabs builds its own 2 dp params
     * and does not use these.
     */
    public final LinearLayout.LayoutParams buildTabParams() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = ToastUtils.dp(this, 6);
        return lp;
    }

    /**
     * Refusing opens an input dialog for the reason (handler mode 0). Agreeing opens a confirm
     * dialog (mode 1). The return keeps both from showing.
     */
    public final void handleRefund(String refundId, boolean agree) {
        if (!agree) {
            ToastUtils.showInputDialog(this, "拒绝退款", "拒绝退款的原因，如已开始备餐", "", 2, new RefundActionHandler(this, refundId, 0));
            return;
        }
        String msg = "订单将取消，按取消规则退回原支付渠道（官方退款待处理），违约金以订单取消策略为准。";
        ToastUtils.showConfirmDialog(this, "同意退款", msg, "同意", false, new RefundActionHandler(this, refundId, 1));
    }

    public static void showOrderDetail(ShopFoodOrdersActivity activity, JsonObject order, JsonObject settlement) {
        // With no items array the dish line stays empty. Elements that are not objects are
        // skipped, and qty is cast to int: [{"name":"饭","qty":2},{"name":"汤","qty":1}] gives
        // "饭×2、汤×1".
        JsonArray items = ToastUtils.getJsonArray("items", order);
        String itemsText = "";
        if (items != null) {
            StringBuilder itemsBuilder = new StringBuilder();
            for (JsonElement element : items) {
                if (!element.isJsonObject()) continue;
                JsonObject item = element.getAsJsonObject();
                if (itemsBuilder.length() > 0) itemsBuilder.append("、");
                itemsBuilder.append(ToastUtils.getString("name", item)).append("×").append((int) ToastUtils.getDouble("qty", item));
            }
            itemsText = itemsBuilder.toString();
        }
        StringBuilder text = (new StringBuilder("菜品：")).append(itemsText)
                .append("\n收货：").append(ToastUtils.getString("toContact", order)).append(" ").append(ToastUtils.getString("toPhone", order))
                .append("\n").append(ToastUtils.getString("toAddress", order))
                .append("\n").append((!ToastUtils.getBoolean("sandbox", order) && !ToastUtils.getBoolean("simulatedPay", order) ? "实付：" : "测试支付：")).append(ToastUtils.formatMoney(ToastUtils.getDouble("payable", order)))
                .append("\n");
        // Goods and delivery discounts are summed, and the line appears only when the total is
        // above zero: 3.0 + 2.0 prints a discount of 5.0.
        double discount = ToastUtils.getDouble("goodsDiscount", order) + ToastUtils.getDouble("deliveryDiscount", order);
        if (discount > 0.0D) {
            text.append("优惠：-").append(ToastUtils.formatMoney(discount)).append("\n");
        }

        text.append("佣金：").append(ToastUtils.formatMoney(ToastUtils.getDouble("commission", order)))
                .append("\n应收：").append(ToastUtils.formatMoney(ToastUtils.getDouble("merchantReceivable", order)))
                .append("\n骑手：").append(ToastUtils.getString("rider", order).isEmpty() ? "待接单" : ToastUtils.getString("rider", order))
                .append("\n");
        long readyAt = ToastUtils.getLong("readyAt", order);
        // readyAt is epoch milliseconds; zero or less omits the ready-time line.
        if (readyAt > 0L) {
            text.append("出餐：").append(activity.timeFormat.format(new Date(readyAt))).append("（")
                    .append(ToastUtils.readySourceLabel(ToastUtils.getString("readySource", order))).append("）\n");
        }

        // createdAt is always formatted, even when it is missing.
        text.append("下单：").append(activity.timeFormat.format(new Date(ToastUtils.getLong("createdAt", order))));
        String orderStatus = ToastUtils.getString("status", order);
        // The settlement block is replaced by a fixed note only when the order is a test order and
        // its status is cancelled or closed. A sandbox order with status "done" still shows its
        // settlement if one is given. A null settlement adds nothing.
        if ((!ToastUtils.getBoolean("sandbox", order) && !ToastUtils.getBoolean("simulatedPay", order)) || (!"cancelled".equals(orderStatus) && !"closed".equals(orderStatus))) {
            if (settlement != null) {
                text.append("\n\n对账单\n");
                String settleStatus = ToastUtils.getString("status", settlement);
                // A cancelled or closed settlement prints a single line with no receivable and no
                // shares.
                if (!"cancelled".equals(settleStatus) && !"closed".equals(settleStatus)) {
                    // isPaid picks the paid or the payable label; a missing paid field prints 0.
                    text.append(settlement.has("isPaid") && settlement.get("isPaid").getAsBoolean() ? "用户实付：" : "用户应付：").append(ToastUtils.formatMoney(settlement.has("paid") ? settlement.get("paid").getAsDouble() : (double) 0.0F))
                            .append("\n");
                    // A missing shares array becomes an empty one, so the loop does nothing. Each
                    // element must be an object, or getAsJsonObject throws.
                    JsonArray shares = settlement.has("shares") ? settlement.getAsJsonArray("shares") : new JsonArray();

                    for (int s = 0; s < shares.size(); ++s) {
                        JsonObject share = shares.get(s).getAsJsonObject();
                        text.append(ToastUtils.getString("roleText", share)).append(" · ").append(ToastUtils.getString("label", share)).append("：").append(ToastUtils.formatMoney(share.has("amount") ? share.get("amount").getAsDouble() : (double) 0.0F))
                                .append("\n");
                    }

                    JsonObject totals = settlement.has("totals") ? settlement.getAsJsonObject("totals") : new JsonObject();
                    // When not balanced, the diff is shown (0 if missing), followed by the
                    // distributed total.
                    boolean balanced = totals.has("balanced") && totals.get("balanced").getAsBoolean();
                    text.append("分账合计（").append(balanced ? "已对平" : "差额 " + ToastUtils.formatMoney(totals.has("diff") ? totals.get("diff").getAsDouble() : (double) 0.0F)).append("）：")
                            .append(ToastUtils.formatMoney(totals.has("distributed") ? totals.get("distributed").getAsDouble() : (double) 0.0F));
                } else {
                    text.append("订单已取消，无应收、无分账");
                }
            }
        } else {
            text.append("\n\n对账单\n模拟通道测试单已关闭，未发生真实扣款，无应收、无分账");
        }
        ToastUtils.showDetailDialog(activity, "订单明细", text.toString());
    }
}
