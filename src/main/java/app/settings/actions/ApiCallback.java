/*
 * Rebuilds the shop screen's container from a response object holding "items" and "policies"
 * arrays. For-sale items become cards with a buy button, and policies become read-only cards, each
 * section under a header. A successful purchase starts a fresh load with a new ApiCallback, so the
 * whole container is rebuilt rather than patched. Every view is appended straight to a.container,
 * so the order of section and card calls is the on-screen order, and a failure replaces everything
 * with a retry hint.
 */
package app.settings.actions;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.ShopActivity;

import java.util.Date;

import app.groupbuy.ui.ShopActionCallable;
import app.util.ToastUtils;

/** 师傅商城数据：在售的保险/装备（可购买）与我的保单。 */
public final class ApiCallback implements Api.Cb {
    public final ShopActivity activity;

    public ApiCallback(ShopActivity activity) {
        this.activity = activity;
    }

    /**
     * A missing key and a JSON null both give "", so callers test isEmpty() rather than null; any
     * other value goes through getAsString.
     */
    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    @Override
    public void ok(Object data) {
        final ShopActivity a = activity;
        // A reply that arrives after the screen has started closing is dropped, and the views are
        // left untouched.
        if (a.isFinishing()) return;
        JsonObject d = (JsonObject) data;
        // Clearing first makes a reload replace the old cards instead of appending a second copy
        // below them.
        a.container.removeAllViews();
        // A missing or non-array "items" counts as empty, which shows the "暂无在售商品" line under the
        // header.
        JsonArray items = d.has("items") && d.get("items").isJsonArray() ? d.getAsJsonArray("items") : new JsonArray();
        section(a, "在售商品");
        if (items.size() == 0) a.container.addView(a.text("暂无在售商品", 13, 0xFF8A93A6));
        for (JsonElement e : items) {
            // Elements that are not objects are skipped silently, so they produce neither a card
            // nor the empty-state line.
            if (!e.isJsonObject()) continue;
            final JsonObject item = e.getAsJsonObject();
            LinearLayout card = card(a);
            LinearLayout row = new LinearLayout(a);
            row.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout info = new LinearLayout(a);
            info.setOrientation(LinearLayout.VERTICAL);
            TextView name = a.text(str(item, "name"), 15, 0xFF13201F);
            name.setTypeface(Typeface.DEFAULT_BOLD);
            info.addView(name);
            String desc = str(item, "desc");
            if (!desc.isEmpty()) info.addView(a.text(desc, 12, 0xFF5F677A));
            String price = str(item, "price");
            info.addView(a.text(price.isEmpty() ? "" : "¥" + price, 15, 0xFFE5482D));
            // Zero width with weight 1 lets the info column take all space left over, so the buy
            // button keeps its natural width at the row's end.
            row.addView(info, new LinearLayout.LayoutParams(0, -2, 1));
            final TextView buy = a.text("购买", 14, 0xFFFFFFFF);
            buy.setBackgroundColor(0xFF009E7E);
            buy.setPadding(a.dp(16), a.dp(8), a.dp(16), a.dp(8));
            buy.setOnClickListener(v -> {
                // Disabling before the request stops repeated taps from sending a second purchase
                // for this item. Only the failure path turns it back on; a success rebuilds the
                // list with new buttons.
                buy.setEnabled(false);
                Api.run(new ShopActionCallable(item, 1), new Api.Cb<Object>() {
                    @Override
                    public void ok(Object r) {
                        if (a.isFinishing()) return;
                        ToastUtils.show(a, "购买成功：" + str(item, "name"));
                        // Reloading through a new ApiCallback clears and redraws both sections, so
                        // the policies list also picks up the purchase.
                        Api.run(new ApiCallTask(3), new ApiCallback(a));
                    }

                    @Override
                    public void fail(String msg) {
                        if (a.isFinishing()) return;
                        buy.setEnabled(true);
                        ToastUtils.show(a, msg);
                    }
                });
            });
            row.addView(buy);
            card.addView(row);
        }

        JsonArray policies = d.has("policies") && d.get("policies").isJsonArray() ? d.getAsJsonArray("policies") : new JsonArray();
        section(a, "我的保单");
        if (policies.size() == 0) a.container.addView(a.text("暂无保单", 13, 0xFF8A93A6));
        for (JsonElement e : policies) {
            if (!e.isJsonObject()) continue;
            JsonObject p = e.getAsJsonObject();
            LinearLayout card = card(a);
            card.addView(a.text(str(p, "productName"), 15, 0xFF13201F));
            String line;
            // Both timestamps must be present for the date range. For example, type "monthly" with
            // no endTs and no qty falls to the else branch and shows "单笔险 · 剩余 0 单".
            if ("monthly".equals(str(p, "type")) && p.has("startTs") && p.has("endTs")) {
                line = "月卡 · " + ShopActivity.dateFormat.format(new Date(p.get("startTs").getAsLong()))
                        + " ~ " + ShopActivity.dateFormat.format(new Date(p.get("endTs").getAsLong()));
            } else {
                line = "单笔险 · 剩余 " + (str(p, "qty").isEmpty() ? "0" : str(p, "qty")) + " 单";
            }
            // Any status other than "active", including a missing one, is shown as 已失效.
            String status = "active".equals(str(p, "status")) ? "生效中" : "已失效";
            card.addView(a.text(line + " · " + status, 12, 0xFF5F677A));
        }
    }

    @Override
    public void fail(String msg) {
        ShopActivity a = activity;
        if (a.isFinishing()) return;
        // The failure path also clears the container, so no stale cards remain beside the error
        // text.
        a.container.removeAllViews();
        TextView t = a.text("加载失败：" + msg + "\n点右上角「刷新」重试", 13, 0xFF8A93A6);
        t.setGravity(Gravity.CENTER);
        a.container.addView(t);
    }

    private static void section(ShopActivity a, String title) {
        TextView t = a.text(title, 14, 0xFF5F677A);
        t.setTypeface(Typeface.DEFAULT_BOLD);
        t.setPadding(a.dp(4), a.dp(12), 0, a.dp(6));
        a.container.addView(t);
    }

    /**
     * The card is added to the container before it is returned, so cards appear in call order and
     * callers fill them in place.
     */
    private static LinearLayout card(ShopActivity a) {
        LinearLayout c = new LinearLayout(a);
        c.setOrientation(LinearLayout.VERTICAL);
        c.setBackgroundColor(0xFFFFFFFF);
        c.setPadding(a.dp(14), a.dp(12), a.dp(14), a.dp(12));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.bottomMargin = a.dp(8);
        a.container.addView(c, lp);
        return c;
    }
}
