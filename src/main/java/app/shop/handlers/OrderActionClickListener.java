/*
 * Handles the two action buttons on a shop order row. Action 0 asks the user to confirm a reorder
 * of the row's order, and any other value asks to confirm urging the courier. Both use the same
 * two-button dialog helper and pass a confirm action holding the activity, the relevant row button
 * and the order.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.TextView;

import app.ui.DialogHelper;
import app.update.UiActionTask;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

public final class OrderActionClickListener implements View.OnClickListener {
    public final int action;
    public final OrderAdapter adapter;
    public final Order order;
    /**
     * Row whose buttons are handed to the confirm actions. It is set when OrderAdapter binds the
     * row.
     */
    public final OrderViewHolder holder;

    public OrderActionClickListener(OrderAdapter orderAdapter, Order order, OrderViewHolder orderViewHolder, int i) {
        this.action = i;
        this.adapter = orderAdapter;
        this.order = order;
        this.holder = orderViewHolder;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        Order order = this.order;
        OrderViewHolder orderViewHolder = this.holder;
        OrderAdapter orderAdapter = this.adapter;
        orderAdapter.getClass();
        switch (i) {
            case 0: {
                TextView textView = orderViewHolder.reorderButton;
                int mode = ShopOrdersActivity.defaultMode;
                ShopOrdersActivity shopOrdersActivity = orderAdapter.activity;
                shopOrdersActivity.getClass();
                // The confirm action receives the reorder button along with the order. The dialog
                // title is empty and the last string argument is null.
                DialogHelper.showTwoButtonDialog(shopOrdersActivity, "", "再来一单？", "将按原单的收货地址、收件人和物品说明生成新配送单，支付配送费后师傅即可接单", "生成并支付", (String) null, false, new androidx.emoji2.text.ThreeValueConfirmAction(shopOrdersActivity, textView, order, 11));
                return;
            }
            default: {
                TextView textView = orderViewHolder.urgeButton;
                int mode = ShopOrdersActivity.defaultMode;
                ShopOrdersActivity shopOrdersActivity = orderAdapter.activity;
                shopOrdersActivity.getClass();
                // The button's current text is captured before the dialog opens, so the confirm
                // action gets the label OrderAdapter set for this order's urge count.
                String charSequence = textView.getText().toString();
                // The prompt depends on status: doing orders ask for faster delivery, and any
                // other status asks for faster acceptance. The second line states the limit of 3
                // urges per order, 10 minutes apart.
                DialogHelper.showTwoButtonDialog(shopOrdersActivity, "", "催单", (("doing".equals(order.status) ? "提醒师傅尽快送达？" : "提醒师傅尽快接单？") + '\n') + "每单最多催 3 次，两次间隔 10 分钟。", "确认催单", (String) null, false, new UiActionTask(shopOrdersActivity, textView, order, charSequence, 5));
                return;
            }
        }
    }
}
