/*
 * Fills the shop home dashboard from a list of orders. On failure it hides the loading view and
 * shows "--" in the three counters. On success it tallies status counts and today's money figures
 * in one pass, writes them to the activity's text views and rebuilds the recent-orders list with
 * up to three rows. It then starts a badge request and, when the food stats view exists, a food
 * statistics request. Both paths return at once if the activity is finishing, so no views are
 * touched after it starts closing.
 */
package app.shop.handlers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopHomeActivity;

import app.settings.actions.ApiCallTask;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class ShopHomeOrdersCallback implements Api.Cb {
    public final ShopHomeActivity s;

    public ShopHomeOrdersCallback(ShopHomeActivity s) {
        this.s = s;
    }

    @Override
    public void fail(String e) {
        ShopHomeActivity shopHomeActivity = s;
        if (shopHomeActivity.isFinishing() != false) {
            return;
        }
        shopHomeActivity.loadingView.setVisibility(View.GONE);
        shopHomeActivity.pendingCountText.setText("--");
        shopHomeActivity.doingCountText.setText("--");
        shopHomeActivity.doneCountText.setText("--");
    }

    @Override
    public void ok(Object o) {
        // Unchecked cast: the request must deliver a List of Order.
        List<Order> p = (List<Order>) o;
        ShopHomeActivity shopHomeActivity = s;
        if (shopHomeActivity.isFinishing() != false) {
            return;
        }
        shopHomeActivity.loadingView.setVisibility(View.GONE);
        // 今日零点
        Calendar calendar = Calendar.getInstance();
        calendar.set(11, 0);
        calendar.set(12, 0);
        calendar.set(13, 0);
        calendar.set(14, 0);
        // Every "today" check below compares an order timestamp against this value, in the
        // device's default time zone.
        long todayStart = calendar.getTimeInMillis();
        int todayCount = 0;
        double todayExpense = 0.0;
        int pending = 0;
        int doing = 0;
        // Counts done orders whose finish time falls today; it feeds doneCountText.
        int donePending = 0;

        double shopRevenue = 0.0;
        double posterFees = 0.0;
        double rewardsTotal = 0.0;

        for (Order order : p) {
            // Three statuses together make up the pending count: open, bidding and reviewing.
            if ("open".equals(order.status) || "bidding".equals(order.status) || "reviewing".equals(order.status)) {
                pending++;
            }
            if ("doing".equals(order.status)) {
                doing++;
            }
            // The finish time is doneAt when positive, otherwise confirmedAt. For example, an
            // order with doneAt 0 and confirmedAt after midnight still counts as done today.
            long finishedAt = order.doneAt > 0 ? order.doneAt : order.confirmedAt;
            if ("done".equals(order.status) && finishedAt >= todayStart) {
                donePending++;
            }
            if (order.ts >= todayStart) {
                String status = order.status;
                // Orders created today count toward the totals only if their status is not unpaid,
                // cancelled or closed.
                if (!"unpaid".equals(status) && !"cancelled".equals(status) && !"closed".equals(status)) {
                    todayCount++;
                    // Revenue prefers shopBreakdown.goodsAmount, falls back to shop.foodAmount,
                    // and adds 0 when neither exists.
                    shopRevenue += order.shopBreakdown != null ? order.shopBreakdown.goodsAmount : order.shop != null && order.shop.foodAmount != null ? order.shop.foodAmount : 0.0;
                    posterFees += order.fromShop == null ? 0.0 : order.fromShop.posterFee;
                    todayExpense += order.shopBreakdown == null ? 0.0 : order.shopBreakdown.costAmount;
                    rewardsTotal += order.reward == null ? 0.0 : order.reward;
                }
            }
        }
        double expenses = todayExpense;
        shopHomeActivity.pendingCountText.setText(String.valueOf(pending));
        shopHomeActivity.doingCountText.setText(String.valueOf(doing));
        shopHomeActivity.doneCountText.setText(String.valueOf(donePending));
        double todayIncome = shopRevenue + posterFees;
        shopHomeActivity.todayOrdersText.setText(todayCount + " 单");
        shopHomeActivity.todayIncomeText.setText("¥".concat(ShopHomeActivity.formatMoney(todayIncome)));
        shopHomeActivity.todayCostText.setText(ShopHomeActivity.formatCost(expenses));
        shopHomeActivity.todayRewardText.setText(ShopHomeActivity.formatCost(rewardsTotal));
        // Profit is income minus cost minus rewards. For example, revenue 100 and poster fees 5
        // give income 105, and with cost 30 and rewards 8 the profit is 67.
        shopHomeActivity.todayProfitText.setText("¥".concat(ShopHomeActivity.formatMoney(todayIncome - expenses - rewardsTotal)));
        ViewGroup viewGroup = shopHomeActivity.recentOrdersList;
        if (viewGroup != null) {
            viewGroup.removeAllViews();
            // An empty list shows a single hint label instead of rows.
            if (p.isEmpty()) {
                TextView label = new TextView(shopHomeActivity);
                label.setText("暂无配送单，到「我的」发配送单");
                label.setTextColor(-9011564);
                label.setTextSize(12.0f);
                label.setPadding(0, shopHomeActivity.dpToPx(12), 0, shopHomeActivity.dpToPx(16));
                shopHomeActivity.recentOrdersList.addView(label);
            } else {
                // 最多显示 3 条
                int rowCount = Math.min(3, p.size());
                // Rows are taken from the start of the list in its given order; nothing here sorts
                // them.
                for (int row = 0; row < rowCount; row++) {
                    Order order2 = p.get(row);
                    LinearLayout line = new LinearLayout(shopHomeActivity);
                    line.setOrientation(LinearLayout.VERTICAL);
                    line.setPadding(0, shopHomeActivity.dpToPx(12), 0, shopHomeActivity.dpToPx(12));
                    line.setMinimumHeight(shopHomeActivity.dpToPx(64));
                    line.setBackgroundResource(R.drawable.shop_row_bg);
                    line.setClickable(true);
                    line.setFocusable(true);
                    // Every row gets the same ShopHomeClickListener(activity, 9), which carries no
                    // order, so a tap does the same thing whichever row it hits.
                    line.setOnClickListener(new ShopHomeClickListener(shopHomeActivity, 9));
                    LinearLayout top = new LinearLayout(shopHomeActivity);
                    top.setOrientation(LinearLayout.HORIZONTAL);
                    TextView title = new TextView(shopHomeActivity);
                    // A missing or blank title falls back to a default label; a non-blank one is
                    // shown trimmed.
                    title.setText(order2.title != null && !order2.title.trim().isEmpty() ? order2.title.trim() : "配送单");
                    title.setTextColor(-15065815);
                    title.setTextSize(14.0f);
                    title.setLineSpacing(0.0f, 1.12f);
                    title.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0f));
                    top.addView(title);
                    String status2 = order2.status == null ? "" : order2.status;
                    TextView chip = new TextView(shopHomeActivity);
                    chip.setText(Order.label(status2));
                    chip.setTextSize(12.0f);
                    // The chip colour is one of three: one for shop_confirm or unpaid, one for
                    // done, and one for every other status.
                    chip.setTextColor("shop_confirm".equals(status2) || "unpaid".equals(status2) ? -552951 : ("done".equals(status2) ? -15550614 : -16736642));
                    top.addView(chip);
                    line.addView(top);
                    TextView meta = new TextView(shopHomeActivity);
                    // The route prefers toLocation when it is non-empty and otherwise uses
                    // location.
                    String route = order2.toLocation != null && !order2.toLocation.isEmpty() ? order2.toLocation : order2.location;
                    String safeRoute = route == null ? "" : route;
                    String safeTime = order2.ts > 0 ? shopHomeActivity.timeFormat.format(new Date(order2.ts)) : "";
                    double rewardAmount = order2.reward == null ? 0.0 : order2.reward;
                    StringBuilder sb = new StringBuilder();
                    // Time and route are joined with " · " and empty parts are skipped, and the
                    // fee always comes last. For example, with no time, route "A" and reward 3,
                    // the text is "A · 配送费 ¥3.00".
                    if (!safeTime.isEmpty()) {
                        sb.append(safeTime);
                    }
                    if (!safeRoute.isEmpty()) {
                        if (sb.length() > 0) {
                            sb.append(" · ");
                        }
                        sb.append(safeRoute);
                    }
                    if (sb.length() > 0) {
                        sb.append(" · ");
                    }
                    sb.append("配送费 ¥").append(String.format(Locale.CHINA, "%.2f", rewardAmount));
                    meta.setText(sb);
                    meta.setTextColor(-9011564);
                    meta.setTextSize(12.0f);
                    meta.setLineSpacing(0.0f, 1.18f);
                    meta.setPadding(0, shopHomeActivity.dpToPx(5), 0, 0);
                    line.addView(meta);
                    shopHomeActivity.recentOrdersList.addView(line);
                    // Dividers go only between rows, so three rows get two dividers.
                    if (row < rowCount - 1) {
                        View divider = new View(shopHomeActivity);
                        divider.setBackgroundColor(-1446670);
                        shopHomeActivity.recentOrdersList.addView(divider, new LinearLayout.LayoutParams(-1, shopHomeActivity.dpToPx(1)));
                    }
                }
            }
        }
        // The follow-up requests start only on the success path, after the list has been rebuilt.
        Api.run(new ApiCallTask(22), new ShopBadgeCallback(shopHomeActivity));
        if (shopHomeActivity.foodStatsText != null) {
            Api.run(new ApiCallTask(23), new ShopHomeStatsCallback(shopHomeActivity));
        }
    }
}
