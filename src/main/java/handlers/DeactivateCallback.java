/*
 * Turns one page of the shop's food-order list into screen state and views. ok stores the counts,
 * page and page total on the activity and redraws the status tabs. On a reset it clears
 * contentLayout; otherwise it removes only the old load-more link. It then adds one card per order
 * object, or an empty-state line, and finally a fresh load-more link when more pages remain.
 * orderCard builds each card from the order's fields, and addAction styles the buttons that
 * orderCard adds according to refund and order status. fail only clears the loading flag and may
 * show a toast.
 */
package handlers;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.shop.handlers.ActionClickListener;
import app.shop.handlers.FoodOrderActionListener;
import app.shop.handlers.SearchOrRefreshListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;

import java.util.Date;

import app.util.ToastUtils;

/**
 * Result of one /orders page: takes the counts and paging, redraws the tabs and puts the order
 * cards into contentLayout (replacing them on a reset, appending otherwise).
 */
public final class DeactivateCallback implements Api.Cb {
    public final ShopFoodOrdersActivity activity;
    /**
     * The page this response belongs to; ok copies it into currentPage, which decides whether a
     * load-more link is added.
     */
    public final int page;
    /**
     * Read only by fail, where true suppresses the error toast.
     */
    public final boolean keepPage;
    /**
     * True replaces everything in contentLayout; false appends to the cards already shown.
     */
    public final boolean reset;

    public DeactivateCallback(ShopFoodOrdersActivity activity, int page, boolean keepPage, boolean reset) {
        this.activity = activity;
        this.page = page;
        this.keepPage = keepPage;
        this.reset = reset;
    }

    /**
     * loading is cleared before the finishing check, so the flag does not stay set when the screen
     * is closing. A result that is not a JsonObject is treated as an empty object.
     */
    @Override
    public void ok(Object result) {
        ShopFoodOrdersActivity a = activity;
        a.loading = false;
        if (a.isFinishing()) return;
        JsonObject res = result instanceof JsonObject ? (JsonObject) result : new JsonObject();
        if (res.has("counts") && res.get("counts").isJsonObject()) {
            a.orderCounts = res.getAsJsonObject("counts");
        }
        a.currentPage = page;
        // The total is truncated to int and floored at 1, so a missing or zero total counts as one
        // page; e.g. totalPages 0 on page 1 gives 1 page and no load-more link.
        int pages = (int) ToastUtils.getDouble("totalPages", res);
        a.totalPages = Math.max(1, pages);
        a.refreshStatusTabs();
        JsonArray list = ToastUtils.getJsonArray("list", res);
        if (list == null) list = new JsonArray();

        // When appending, only the tagged "more" link is removed, so the new cards follow the
        // existing ones and the link can be re-added at the end.
        if (reset) {
            a.contentLayout.removeAllViews();
        } else {
            View more = a.contentLayout.findViewWithTag("more");
            if (more != null) a.contentLayout.removeView(more);
        }
        // The empty message appears only on a reset; an empty appended page just loses the link.
        // The text differs when a search keyword is set, and returning here skips the load-more
        // check.
        if (reset && list.size() == 0) {
            TextView empty = ToastUtils.createTextView(a, a.searchKeyword.isEmpty() ? "暂无订单" : "没有找到相关订单", 14, 0xFF767E94);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, ToastUtils.dp(a, 60), 0, ToastUtils.dp(a, 60));
            a.contentLayout.addView(empty, new LinearLayout.LayoutParams(-1, -2));
            return;
        }
        // Non-object list elements are skipped.
        for (JsonElement e : list) {
            if (e.isJsonObject()) a.contentLayout.addView(orderCard(a, e.getAsJsonObject()));
        }
        // E.g. page 2 of 3 adds the link and page 3 of 3 does not. The link's "more" tag lets the
        // next append find and remove it, and a click goes to SearchOrRefreshListener with action
        // 1.
        if (a.currentPage < a.totalPages) {
            TextView more = ToastUtils.createTextView(a, "加载更多", 13, 0xFF2F6BFF);
            more.setTag("more");
            more.setGravity(Gravity.CENTER);
            more.setPadding(0, ToastUtils.dp(a, 12), 0, ToastUtils.dp(a, 16));
            more.setOnClickListener(new SearchOrRefreshListener(a, 1));
            a.contentLayout.addView(more, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    @Override
    public void fail(String message) {
        ShopFoodOrdersActivity a = activity;
        a.loading = false;
        if (a.isFinishing()) return;
        // A silent refresh keeps quiet about errors.
        if (!keepPage) Toast.makeText(a, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Maps server status codes to their display labels; an unknown code is shown as it is.
     */
    static String statusLabel(String status) {
        switch (status) {
            case "unpaid": return "待支付";
            case "pending": return "待接单";
            case "accepted": return "备餐中";
            case "ready": return "待取餐";
            case "delivering": return "配送中";
            case "done": return "已完成";
            case "cancelled": return "已取消";
            case "closed": return "已关闭";
            default: return status;
        }
    }

    /**
     * Clicking anywhere on the card runs ActionClickListener action 3 with the whole order object.
     */
    static LinearLayout orderCard(ShopFoodOrdersActivity a, JsonObject order) {
        String id = ToastUtils.getString("id", order);
        String status = ToastUtils.getString("status", order);
        boolean refundPending = "pending".equals(ToastUtils.getString("refundStatus", order));

        LinearLayout card = new LinearLayout(a);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundResource(R.drawable.shop_order_card);
        int pad = ToastUtils.dp(a, 14);
        card.setPadding(pad, pad, pad, pad);
        LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(-1, -2);
        cardLp.topMargin = ToastUtils.dp(a, 10);
        card.setLayoutParams(cardLp);
        card.setOnClickListener(new ActionClickListener(3, a, order));

        LinearLayout head = new LinearLayout(a);
        head.setOrientation(LinearLayout.HORIZONTAL);
        head.setGravity(Gravity.CENTER_VERTICAL);
        // Long ids keep only their last 8 characters: "abcdef1234567890" shows as "#34567890"; ids
        // of 8 characters or fewer show whole.
        String shortId = id.length() > 8 ? id.substring(id.length() - 8) : id;
        TextView idView = ToastUtils.createTextView(a, "#" + shortId, 14, 0xFF1A1D29);
        idView.setTypeface(null, Typeface.BOLD);
        head.addView(idView, new LinearLayout.LayoutParams(0, -2, 1f));
        // A pending refund replaces the status label with "退款申请", drawn in red instead of blue.
        TextView statusView = ToastUtils.createTextView(a, refundPending ? "退款申请" : statusLabel(status), 12,
                refundPending ? 0xFFE5484D : 0xFF2F6BFF);
        head.addView(statusView);
        card.addView(head);

        StringBuilder items = new StringBuilder();
        JsonArray arr = ToastUtils.getJsonArray("items", order);
        if (arr != null) {
            for (JsonElement e : arr) {
                if (!e.isJsonObject()) continue;
                // Items are joined with "、" as name×qty, with qty truncated: {Rice, 2} and {Tea,
                // 1.5} give "Rice×2、Tea×1". Without an items array the line stays empty.
                if (items.length() > 0) items.append("、");
                items.append(ToastUtils.getString("name", e.getAsJsonObject())).append("×")
                        .append((int) ToastUtils.getDouble("qty", e.getAsJsonObject()));
            }
        }
        TextView itemsView = ToastUtils.createTextView(a, items.toString(), 13, 0xFF1A1D29);
        itemsView.setMaxLines(2);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.topMargin = ToastUtils.dp(a, 6);
        card.addView(itemsView, lp);

        // Three lines: contact and phone, then address, then the order time formatted by the
        // activity's timeFormat from the createdAt milliseconds.
        TextView addr = ToastUtils.createTextView(a, ToastUtils.getString("toContact", order) + " "
                + ToastUtils.getString("toPhone", order) + "\n" + ToastUtils.getString("toAddress", order)
                + "\n下单 " + a.timeFormat.format(new Date(ToastUtils.getLong("createdAt", order))), 12, 0xFF767E94);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
        lp2.topMargin = ToastUtils.dp(a, 4);
        card.addView(addr, lp2);

        // Three equal-weight columns showing payable, commission and merchant receivable as money.
        LinearLayout stats = new LinearLayout(a);
        stats.setOrientation(LinearLayout.HORIZONTAL);
        stats.addView(a.createStatItem(0xFF1A1D29, "实付", ToastUtils.formatMoney(ToastUtils.getDouble("payable", order))), new LinearLayout.LayoutParams(0, -2, 1f));
        stats.addView(a.createStatItem(0xFF767E94, "佣金", ToastUtils.formatMoney(ToastUtils.getDouble("commission", order))), new LinearLayout.LayoutParams(0, -2, 1f));
        stats.addView(a.createStatItem(0xFF12A150, "应收", ToastUtils.formatMoney(ToastUtils.getDouble("merchantReceivable", order))), new LinearLayout.LayoutParams(0, -2, 1f));
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(-1, -2);
        lp3.topMargin = ToastUtils.dp(a, 8);
        card.addView(stats, lp3);

        LinearLayout actions = new LinearLayout(a);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setGravity(Gravity.END);
        // The refund check comes first, so a pending refund shows only the refund buttons (codes 4
        // and 5) whatever the status. A pending order gets reject and accept (1 and 2), an
        // accepted order gets food-ready (3), and any other status gets none.
        if (refundPending) {
            addAction(a, actions, "拒绝退款", new FoodOrderActionListener(a, id, 4), false);
            addAction(a, actions, "同意退款", new FoodOrderActionListener(a, id, 5), true);
        } else if ("pending".equals(status)) {
            addAction(a, actions, "拒单", new FoodOrderActionListener(a, id, 1), false);
            addAction(a, actions, "接单", new FoodOrderActionListener(a, id, 2), true);
        } else if ("accepted".equals(status)) {
            addAction(a, actions, "出餐完成", new FoodOrderActionListener(a, id, 3), true);
        }
        // The button row is attached only when it has a button, so cards without actions get no
        // empty gap.
        if (actions.getChildCount() > 0) {
            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(-1, -2);
            lp4.topMargin = ToastUtils.dp(a, 10);
            card.addView(actions, lp4);
        }
        return card;
    }

    /**
     * Primary buttons get white text on the primary drawable, others dark text on the plain one;
     * the layout params come from the activity's buildTabParams.
     */
    static void addAction(ShopFoodOrdersActivity a, LinearLayout row, String label, View.OnClickListener l, boolean primary) {
        TextView btn = ToastUtils.createTextView(a, label, 13, primary ? 0xFFFFFFFF : 0xFF1A1D29);
        btn.setGravity(Gravity.CENTER);
        btn.setPadding(ToastUtils.dp(a, 14), ToastUtils.dp(a, 7), ToastUtils.dp(a, 14), ToastUtils.dp(a, 7));
        btn.setBackgroundResource(primary ? R.drawable.shop_btn_primary : R.drawable.shop_btn_plain);
        btn.setOnClickListener(l);
        row.addView(btn, a.buildTabParams());
    }
}
