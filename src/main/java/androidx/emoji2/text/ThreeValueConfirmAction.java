package androidx.emoji2.text;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import app.data.claim.ConfirmPaymentCallback;
import app.data.claim.MessageCallback;
import app.data.claim.RequestTask;
import app.data.request.BottomSheetExpander;
import app.data.request.OrderActionTask;
import app.shop.handlers.ReorderCallback;
import app.ui.ApiCallTask;
import sheet.SheetDialog;

/**
 * The app's confirm actions that capture three values, one per selector (the last constructor
 * argument).
 */
public final class ThreeValueConfirmAction implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int selector;

    public ThreeValueConfirmAction(Object first, Object second, Object third, int selector) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.selector = selector;
    }

    @Override
    public final void run() {
        switch (selector) {
            case 7: {
                // "已付清": the material was paid straight to the worker; the payer's name is the remark
                // (the generic constructor: target, argument, label).
                DetailActivity activity = (DetailActivity) first;
                Order.Material material = (Order.Material) second;
                String payerName = (String) third;
                Api.run(new ApiCallTask((Object) activity, (Object) material, (Object) payerName, 3), new ConfirmPaymentCallback(activity));
                return;
            }
            case 8: {
                // "提交报备": reports the issue (title, description) on the order.
                DetailActivity activity = (DetailActivity) first;
                Api.run(new RequestTask(activity, (String) second, (String) third, 1), new MessageCallback(activity));
                return;
            }
            case 10: {
                // The AI-fill sheet opens fully expanded, so the whole card shows above the keyboard.
                SheetDialog sheet = (SheetDialog) third;
                sheet.setOnShowListener(new BottomSheetExpander(sheet, 2));
                return;
            }
            default: {
                // 11, "再来一单？" confirmed: the button shows the request is running until
                // ReorderCallback restores it.
                ShopOrdersActivity activity = (ShopOrdersActivity) first;
                TextView button = (TextView) second;
                Order order = (Order) third;
                button.setEnabled(false);
                button.setText("生成中…");
                Api.run(new OrderActionTask(order, 3), new ReorderCallback(activity, button));
                return;
            }
        }
    }
}
