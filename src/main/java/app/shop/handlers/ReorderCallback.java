/*
 * Completes the reorder flow on the shop orders screen. It receives the API result of creating a
 * new order from an old one, then resets the reorder button. On success it announces the new order
 * and starts payment for it; on failure it shows the error.
 */
package app.shop.handlers;

import android.widget.TextView;

import app.ime.ActionDispatcher;
import app.ui.MoneyFormat;
import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

public final class ReorderCallback implements Api.Cb {
    public final ShopOrdersActivity activity;
    public final TextView button;

    public ReorderCallback(ShopOrdersActivity shopOrdersActivity, TextView textView) {
        this.activity = shopOrdersActivity;
        this.button = textView;
    }

    @Override
    public final void fail(String str) {
        ShopOrdersActivity shopOrdersActivity = this.activity;
        // Nothing is touched once the activity is finishing.
        if (!shopOrdersActivity.isFinishing()) {
            int i = ShopOrdersActivity.defaultMode;
            TextView textView = this.button;
            textView.setEnabled(true);
            // The button is re-enabled with its normal label in both outcomes, so it can be
            // pressed again however the request ended.
            textView.setText("再来一单");
            ToastUtils.showToast(shopOrdersActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        Order order = (Order) obj;
        ShopOrdersActivity shopOrdersActivity = this.activity;
        if (!shopOrdersActivity.isFinishing()) {
            int i = ShopOrdersActivity.defaultMode;
            TextView textView = this.button;
            textView.setEnabled(true);
            textView.setText("再来一单");
            ToastUtils.showToast(shopOrdersActivity, "已生成新配送单，请支付配送费");
            // Payment starts for the newly returned order, not the original one. MoneyFormat.pay
            // gets an ActionDispatcher with code 17 that holds this callback.
            MoneyFormat.pay(shopOrdersActivity, order, new ActionDispatcher(17, this));
        }
    }
}
