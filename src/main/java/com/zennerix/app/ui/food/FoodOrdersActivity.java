/*
 * Lists the user's food-delivery orders, each with a status label and action buttons that depend
 * on its status. onCreate wires the views, starts a pulsing loading animation and calls
 * loadOrders, which runs an Api request handled by FoodOrdersListCallback. Pull-to-refresh calls
 * loadOrders again. Rows read the shared orders list, and bindRow rebuilds each row's actions from
 * the order's status and reviewed flag.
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
import com.zennerix.app.data.IndexedApiCall;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.food.async.FoodOrderClickListener;
import app.food.async.UserFoodOrderViewHolder;
import app.food.async.FoodOrdersClickListener;
import app.food.async.FoodOrdersListCallback;
import base.ActionHost;
import recycler.ActionHolder;
import recycler.BaseViewHolder;

/** 我的外卖订单：支付、取消、退款、确认收货、评价。 */
public class FoodOrdersActivity extends ActionHost implements ActionHolder.Rows {
    public static final int CLASS_INIT = 0;
    public static final int REQUEST_CODE = 3101;
    /**
     * Backing list for the rows; rowCount is its size.
     */
    public final List<JsonObject> orders = new ArrayList<>();
    public ActionHolder adapter;
    public View loadingView;
    public ValueAnimator loadingAnimator;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public View stateView;
    public ImageView stateImage;
    public View retryView;
    public boolean animateOnLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_orders);
        loadingView = findViewById(R.id.orders_loading);
        refreshLayout = findViewById(R.id.orders_refresh);
        recyclerView = findViewById(R.id.orders_list);
        stateView = findViewById(R.id.orders_state);
        stateImage = findViewById(R.id.orders_state_image);
        retryView = findViewById(R.id.orders_retry);
        findViewById(R.id.orders_back).setOnClickListener(new FoodOrdersClickListener(this, 0));
        retryView.setOnClickListener(new FoodOrdersClickListener(this, 1));
        adapter = new ActionHolder(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::loadOrders);
        // Alpha pulses from 1 to 0.4 over 700 ms and reverses, forever.
        loadingAnimator = ValueAnimator.ofFloat(1f, 0.4f);
        loadingAnimator.setDuration(700);
        loadingAnimator.setRepeatMode(ValueAnimator.REVERSE);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.addUpdateListener(a -> loadingView.setAlpha((float) a.getAnimatedValue()));
        loadingAnimator.start();
        loadOrders();
    }

    public void loadOrders() {
        // Hides the retry button before a new request.
        retryView.setVisibility(View.GONE);
        Api.run(new IndexedApiCall(17), new FoodOrdersListCallback(this));
    }

    static String statusLabel(String status) {
        // "refund" and "refunding" share one label. Any other unknown value, including "", is
        // shown as it is.
        switch (status) {
            case "unpaid": return "待支付";
            case "pending": return "待商家接单";
            case "accepted": return "商家备餐中";
            case "ready": return "待配送";
            case "delivering": return "配送中";
            case "done": return "已完成";
            case "cancelled": return "已取消";
            case "refund": case "refunding": return "退款处理中";
            case "refunded": return "已退款";
            default: return status;
        }
    }

    @Override
    public int rowCount(ActionHolder holder) { return orders.size(); }

    @Override
    public int rowType(ActionHolder holder, int position) { return 0; }

    @Override
    public BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        View v = LayoutInflater.from(this).inflate(R.layout.item_food_order, parent, false);
        UserFoodOrderViewHolder h = new UserFoodOrderViewHolder(v);
        h.shopNameText = v.findViewById(R.id.food_order_shop);
        h.statusText = v.findViewById(R.id.food_order_status);
        h.titleText = v.findViewById(R.id.food_order_items);
        h.amountText = v.findViewById(R.id.food_order_amount);
        h.dateText = v.findViewById(R.id.food_order_date);
        h.idText = v.findViewById(R.id.food_order_id);
        h.actionText = v.findViewById(R.id.food_order_action);
        return h;
    }

    @Override
    public void bindRow(ActionHolder holder, BaseViewHolder row, int position) {
        UserFoodOrderViewHolder h = (UserFoodOrderViewHolder) row;
        JsonObject o = orders.get(position);
        // A missing or non-object food field becomes an empty object, so every lookup below falls
        // back to "" or 0.
        JsonObject food = o.has("food") && o.get("food").isJsonObject() ? o.getAsJsonObject("food") : new JsonObject();
        String status = FoodHomeActivity.jsonString("status", o);
        h.shopNameText.setText(FoodHomeActivity.jsonString("shopName", food));
        h.statusText.setText(statusLabel(status));
        StringBuilder names = new StringBuilder();
        // Items that are not objects are skipped, and qty is truncated to an int. Example: [{name:
        // "Rice", qty: 2}, {name: "Tea", qty: 1}] gives "Rice×2、Tea×1".
        if (food.has("items") && food.get("items").isJsonArray()) {
            for (com.google.gson.JsonElement e : food.getAsJsonArray("items")) {
                if (!e.isJsonObject()) continue;
                if (names.length() > 0) names.append("、");
                names.append(FoodHomeActivity.jsonString("name", e.getAsJsonObject()))
                        .append("×").append((int) FoodHomeActivity.jsonDouble("qty", e.getAsJsonObject()));
            }
        }
        // With no item names, the order's own title is shown.
        h.titleText.setText(names.length() > 0 ? names.toString() : FoodHomeActivity.jsonString("title", o));
        h.amountText.setText("¥" + FoodHomeActivity.formatMoney(FoodHomeActivity.jsonDouble("payable", o)));
        double created = FoodHomeActivity.jsonDouble("createdAt", o);
        // createdAt is read as epoch milliseconds; a missing or zero value leaves the date blank.
        h.dateText.setText(created > 0 ? new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date((long) created)) : "");
        h.idText.setText("订单号 " + FoodHomeActivity.jsonString("id", o));
        // The whole row and each action use FoodOrderClickListener with the adapter, the order and
        // a different number per action.
        h.itemView.setOnClickListener(new FoodOrderClickListener(holder, o, 5));
        // Rows are recycled, so extra buttons added by an earlier bind are removed. Every child
        // except the last goes, which works because addAction inserts at index 0 and actionText
        // stays last.
        LinearLayout actions = (LinearLayout) h.actionText.getParent();
        while (actions.getChildCount() > 1) actions.removeViewAt(0);
        // A missing or null reviewed flag counts as not reviewed.
        boolean reviewed = o.has("reviewed") && !o.get("reviewed").isJsonNull() && o.get("reviewed").getAsBoolean();
        // Visibility is reset because a recycled row may have had actionText hidden.
        h.actionText.setVisibility(View.VISIBLE);
        switch (status) {
            // Unpaid orders get an extra cancel button to the left and pay as the main action.
            // Delivering orders likewise get refund plus confirm receipt.
            case "unpaid":
                addAction(actions, "取消订单", new FoodOrderClickListener(holder, o, 1));
                setAction(h.actionText, "去支付", new FoodOrderClickListener(holder, o, 0));
                break;
            case "pending":
                setAction(h.actionText, "取消订单", new FoodOrderClickListener(holder, o, 1));
                break;
            case "accepted":
            case "ready":
                setAction(h.actionText, "申请退款", new FoodOrderClickListener(holder, o, 2));
                break;
            case "delivering":
                addAction(actions, "申请退款", new FoodOrderClickListener(holder, o, 2));
                setAction(h.actionText, "确认收货", new FoodOrderClickListener(holder, o, 3));
                break;
            // Done orders offer a review only until reviewed; after that they show no action.
            case "done":
                if (!reviewed) setAction(h.actionText, "评价", new FoodOrderClickListener(holder, o, 4));
                else h.actionText.setVisibility(View.GONE);
                break;
            // Cancelled, refund, refunding, refunded and unknown statuses show no action.
            default:
                h.actionText.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses the permanent action view from the layout.
     */
    void setAction(TextView tv, String text, View.OnClickListener l) {
        tv.setText(text);
        tv.setOnClickListener(l);
    }

    void addAction(LinearLayout actions, String text, View.OnClickListener l) {
        // Inflated with actions as parent for its layout params but not attached. It is then
        // inserted at index 0, so actionText remains the last child, as the cleanup in bindRow
        // requires.
        TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.item_order_action, actions, false);
        tv.setText(text);
        tv.setOnClickListener(l);
        actions.addView(tv, 0);
    }
}
