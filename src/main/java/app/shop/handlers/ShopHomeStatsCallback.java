/*
 * Writes today's food-delivery summary into the home screen's food stats view. A null result, or a
 * missing or non-object "stats" member, is treated as an empty object. todayPaidOrders and
 * todayIncome each stay zero when absent or not convertible, so a successful response always
 * writes a line. On failure a fixed message is shown if the view exists, and both paths do nothing
 * once the activity is finishing.
 */
package app.shop.handlers;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.text.TextBuilder;

public final class ShopHomeStatsCallback implements Api.Cb {
    public final ShopHomeActivity activity;

    public ShopHomeStatsCallback(ShopHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String e) {
        ShopHomeActivity shopHomeActivity = activity;
        if (shopHomeActivity.isFinishing() != false) {
            return;
        }
        TextView textView = shopHomeActivity.foodStatsText;
        if (textView != null) {
            textView.setText("今日外卖数据暂不可用");
        }
    }

    @Override
    public void ok(Object o) {
        JsonObject p = (JsonObject) o;
        ShopHomeActivity shopHomeActivity = activity;
        if (shopHomeActivity.isFinishing() != false) {
            return;
        }
        JsonObject stats = null;
        if (p == null || !p.has("stats") || !p.get("stats").isJsonObject()) {
            stats = new JsonObject();
        } else {
            stats = p.getAsJsonObject("stats");
        }
        JsonObject source = stats;
        int paidOrders = 0;
        try {
            if (source.has("todayPaidOrders")) {
                JsonElement paidElement = source.get("todayPaidOrders");
                // getAsInt throws on non-numeric values; the empty catch keeps the zero default,
                // and todayIncome is handled the same way.
                paidOrders = paidElement.getAsInt();
            }
        } catch (Exception e) {
        }
        double income = 0.0;
        try {
            if (source.has("todayIncome")) {
                JsonElement incomeElement = source.get("todayIncome");
                income = incomeElement.getAsDouble();
            }
        } catch (Exception e2) {
        }
        // For example, 4 paid orders and income 128.5 produce "今日外卖 4 单 · 应收 ¥" followed by
        // formatMoney(128.5).
        shopHomeActivity.foodStatsText.setText(TextBuilder.begin("今日外卖 ", paidOrders, " 单 · 应收 ¥").append(ShopHomeActivity.formatMoney(income)).toString());
    }
}
