/*
 * Handles the server reply to urging a courier from a shop order row. Both outcomes re-enable the
 * row's urge button. Failure also restores the label captured when the urge was confirmed and
 * shows the error; success shows a confirmation and reloads the screen's orders.
 */
package app.shop.handlers;

import android.widget.TextView;

import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

public final class UrgeCallback implements Api.Cb {
    public final ShopOrdersActivity activity;
    public final TextView button;
    /**
     * Button text from before the request, restored only on failure.
     */
    public final String label;

    public UrgeCallback(ShopOrdersActivity shopOrdersActivity, TextView textView, String str) {
        this.activity = shopOrdersActivity;
        this.button = textView;
        this.label = str;
    }

    @Override
    public final void fail(String str) {
        ShopOrdersActivity shopOrdersActivity = this.activity;
        if (!shopOrdersActivity.isFinishing()) {
            TextView textView = this.button;
            textView.setEnabled(true);
            textView.setText(this.label);
            int i = ShopOrdersActivity.defaultMode;
            ToastUtils.showToast(shopOrdersActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        Order order = (Order) obj;
        ShopOrdersActivity shopOrdersActivity = this.activity;
        if (!shopOrdersActivity.isFinishing()) {
            TextView textView = this.button;
            // On success the label is left as it is; OrderAdapter sets it from urgeCount whenever
            // the row is bound again.
            textView.setEnabled(true);
            int i = ShopOrdersActivity.defaultMode;
            ToastUtils.showToast(shopOrdersActivity, "已催单，师傅会收到提醒");
            shopOrdersActivity.reload();
        }
    }
}
