/*
 * Applies a delivery price quote to the create-order screen. Each callback carries the requestId
 * it was issued with, and only a callback whose id matches the activity's current quoteRequestId
 * may change the view, so responses to older requests are dropped. A valid quote stores
 * quoteToken, enables submission and shows the price, hint and note. An invalid quote or a failure
 * shows the no-quote texts and disables submission.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.google.gson.JsonObject;

import java.util.Locale;

import app.ui.MoneyFormat;

public final class PriceQuoteCallback implements Api.Cb {
    public final ShopCreateOrderActivity activity;
    public final int requestId;
    public PriceQuoteCallback(ShopCreateOrderActivity activity, int requestId) { this.activity = activity; this.requestId = requestId; }

    @Override
    public void ok(Object data) {
        // Ignore stale quotes and quotes arriving after the order was created
        if (activity.isFinishing() || requestId != activity.quoteRequestId || activity.createdOrder != null) return;
        JsonObject quote = (JsonObject) data;
        // Missing fields default to -1, so an absent price or distance fails the check below.
        double price = ShopCreateOrderActivity.getDouble(quote, "price", -1.0);
        double distance = ShopCreateOrderActivity.getDouble(quote, "distanceKm", -1.0);
        // Price must be finite and above 0, and distance must be finite and at least 0; NaN or
        // infinity fails either test.
        if (!Double.isFinite(price) || price <= 0 || !Double.isFinite(distance) || distance < 0) {
            activity.priceView.setText("无法报价");
            activity.hintView.setText("地址无法定位，请重新地图选点");
            activity.noteView.setText("取得有效报价后才能发单");
            activity.setSubmitEnabled(false);
            return;
        }
        activity.quoteToken = ShopCreateOrderActivity.getString("quoteToken", quote);
        activity.setSubmitEnabled(true);
        activity.priceView.setText("¥" + MoneyFormat.format(price));
        String hint = ShopCreateOrderActivity.getString("hint", quote);
        if (!hint.isEmpty()) activity.hintView.setText(hint);
        else activity.hintView.setText(distance <= 0.001d ? "取送地点定位相近，按起步价预估" : String.format(Locale.CHINA, "系统路网约 %.1f 公里", distance));
        activity.noteView.setText("配送费由商家支付 · 预估 ¥" + MoneyFormat.format(price));
    }

    @Override
    public void fail(String message) {
        if (activity.isFinishing() || requestId != activity.quoteRequestId) return;
        activity.priceView.setText("无法报价");
        activity.hintView.setText("地址无法定位，请重新地图选点");
        activity.noteView.setText("取得有效报价后才能发单");
        activity.setSubmitEnabled(false);
    }
}
