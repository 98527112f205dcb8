/*
 * Handles the response for one page of bills and renders it into ShopFinanceActivity. The activity
 * owns all the state this callback reads and writes: the loading flag, currentPage and totalPages,
 * the billList, billEmptyView and loadMoreView views, and the revealed flag. On success the card
 * is built if needed, rows are added or replaced, and then the empty view, the load-more link and
 * the first reveal are updated from the new state. On failure the loading flag is cleared and a
 * toast is shown.
 */
package app.shop.handlers;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopFinanceActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

import java.util.Date;

/**
 * Renders a page of bills into the finance activity. With {@code reset}, or
 * when the bill card does not exist yet, the card is rebuilt and earlier rows
 * are cleared.
 */
public final class ShopBillsLoadCallback implements Api.Cb {
    public final ShopFinanceActivity activity;
    /**
     * Page number of this response; on success it is written to act.currentPage.
     */
    public final int app;
    public final boolean reset;

    public ShopBillsLoadCallback(ShopFinanceActivity activity, int app, boolean reset) {
        this.activity = activity;
        this.app = app;
        this.reset = reset;
    }

    @Override
    public void ok(Object result) {
        JsonObject b = (JsonObject) result;
        final ShopFinanceActivity act = activity;
        // Cleared before the isFinishing check, so the flag is reset even when the activity is
        // closing and nothing gets rendered.
        act.loading = false;
        if (act.isFinishing()) return;
        act.currentPage = app;
        act.totalPages = (int) ToastUtils.getDouble("totalPages", b);
        // A totalPages below 1 (for example 0) is raised to 1, so page 1 of 1 hides the load-more
        // link.
        if (act.totalPages < 1) act.totalPages = 1;
        JsonArray arr = ToastUtils.getArray("list", b);
        if (reset || act.billList == null) {
            // Walks backwards so removing index i does not shift the children still to be checked;
            // every child tagged "bills" is removed, not only the first.
            for (int i = act.content.getChildCount() - 1; i >= 0; i--) if ("bills".equals(act.content.getChildAt(i).getTag())) act.content.removeViewAt(i);
            LinearLayout card = ToastUtils.card(act); card.setTag("bills");
            LinearLayout head = ToastUtils.row(act);
            head.addView(ToastUtils.sectionTitle(act, "账单明细"), new LinearLayout.LayoutParams(0, -2, 1f));
            TextView csv = ToastUtils.text(act, "导出 CSV", 12, 0xFF00C49A); csv.setTypeface(null, Typeface.BOLD); csv.setPadding(ToastUtils.dp(act, 8), 0, 0, ToastUtils.dp(act, 8));
            csv.setOnClickListener(new FinanceClickListener(act, 2));
            head.addView(csv); card.addView(head);
            act.billList = new LinearLayout(act); act.billList.setOrientation(LinearLayout.VERTICAL); card.addView(act.billList);
            act.billEmptyView = ToastUtils.emptyView(act, R.drawable.ic_receipt_long_24, "区间内暂无账单", "订单完成后会生成对账记录"); act.billEmptyView.setVisibility(View.GONE); card.addView(act.billEmptyView);
            act.loadMoreView = ToastUtils.text(act, "加载更多", 12, 0xFF00C49A); act.loadMoreView.setTypeface(null, Typeface.BOLD); act.loadMoreView.setGravity(Gravity.CENTER); act.loadMoreView.setPadding(0, ToastUtils.dp(act, 12), 0, ToastUtils.dp(act, 4));
            act.loadMoreView.setOnClickListener(new FinanceClickListener(act, 3)); act.loadMoreView.setVisibility(View.GONE); card.addView(act.loadMoreView);
            act.content.addView(card);
        }
        if (act.billList != null) {
            // Without reset the new rows are appended after the existing ones, which is how later
            // pages accumulate.
            if (reset) act.billList.removeAllViews();
            for (int i = 0; i < arr.size(); i++) {
                // Entries that are not JSON objects are skipped and get neither a row nor a
                // divider.
                if (!arr.get(i).isJsonObject()) continue;
                // A divider goes before every row except the first in the list, so an appended
                // page starts with a divider that separates it from the previous page.
                if (act.billList.getChildCount() > 0) act.billList.addView(ToastUtils.divider(act));
                JsonObject it = arr.get(i).getAsJsonObject();
                LinearLayout row = ToastUtils.row(act); row.setPadding(0, ToastUtils.dp(act, 11), 0, ToastUtils.dp(act, 11));
                LinearLayout left = new LinearLayout(act); left.setOrientation(LinearLayout.VERTICAL);
                // Ids of up to 10 characters are shown whole; an 11-character id shows only its
                // last 8.
                String id = ToastUtils.getString("id", it);
                // long ids are shortened to their last 8 characters
                left.addView(ToastUtils.valueText(act, "#" + (id == null || id.isEmpty() ? "—" : id.length() > 10 ? id.substring(id.length() - 8) : id), 13));
                // doneAt is preferred, and paidAt is used only when doneAt is 0 or negative; if
                // both are, the date shows "—".
                long at = ToastUtils.getLong("doneAt", it); if (at <= 0) at = ToastUtils.getLong("paidAt", it);
                left.addView(ToastUtils.text(act, at > 0 ? act.dateFormat.format(new Date(at)) : "—", 11, 0xFF767E94));
                left.addView(ToastUtils.text(act, "实付 " + ToastUtils.money(ToastUtils.getDouble("payable", it)) + " · 佣金 " + ToastUtils.money(ToastUtils.getDouble("commission", it)), 11, 0xFF5B6076));
                row.addView(left, new LinearLayout.LayoutParams(0, -2, 1f));
                LinearLayout right = new LinearLayout(act); right.setOrientation(LinearLayout.VERTICAL); right.setGravity(Gravity.END);
                TextView amt = ToastUtils.valueText(act, ToastUtils.money(ToastUtils.getDouble("merchantReceivable", it)), 15); amt.setTextColor(0xFF12B76A); right.addView(amt);
                // A bill counts as settled only when merchantSettled is above 0.
                boolean paid = ToastUtils.getDouble("merchantSettled", it) > 0;
                LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(-2, -2); tp.topMargin = ToastUtils.dp(act, 4);
                right.addView(ToastUtils.badge(act, paid ? 0xFF12B76A : 0xFFF79009, paid ? "已结算" : "待结算"), tp); row.addView(right); act.billList.addView(row);
            }
        }
        // The empty view is shown only when the list exists and holds no rows after this page.
        if (act.billEmptyView != null) act.billEmptyView.setVisibility(act.billList != null && act.billList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
        // Load more stays visible while pages remain, for example on page 2 of 3, and is hidden on
        // page 3 of 3.
        if (act.loadMoreView != null) act.loadMoreView.setVisibility(act.currentPage < act.totalPages ? View.VISIBLE : View.GONE);
        // The content is revealed only on the first successful load.
        if (!act.revealed) { act.revealed = true; ToastUtils.reveal(act.content); }
    }

    @Override
    public void fail(String msg) {
        ShopFinanceActivity act = activity;
        // The toast is skipped if the activity is finishing.
        act.loading = false;
        if (!act.isFinishing()) ToastUtils.toast(act, msg);
    }
}
