/*
 * Finishes the price change started in OrderActionCallback.onValue. On either outcome the submit
 * button is re-enabled and its label restored. A failure shows the error with a retry prompt; a
 * success moves to payment with the original order, now carrying the new reward.
 */
package app.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;

import app.ui.MoneyFormat;

public final class RewardUpdateCallback implements Api.Cb {
    public final PublishCallback parent;
    public final Order order;

    public RewardUpdateCallback(PublishCallback publishCallback, Order order) {
        this.parent = publishCallback;
        this.order = order;
    }

    @Override
    public void fail(String str) {
        PublishCallback publishCallback = parent;
        publishCallback.activity.submitButton.setEnabled(true);
        publishCallback.activity.submitButton.setText("发布需求");
        publishCallback.activity.showPublishError("改价失败，可重试：" + str);
    }

    @Override
    public void ok(Object obj) {
        Order order = (Order) obj;
        PublishCallback publishCallback = parent;
        publishCallback.activity.submitButton.setEnabled(true);
        PublishActivity publishActivity = publishCallback.activity;
        publishActivity.submitButton.setText("发布需求");
        Order order2 = this.order;
        // The original Order object is kept and only its reward is replaced; a reply without a
        // reward leaves the old reward in place.
        if (order != null && order.reward != null) {
            order2.reward = order.reward;
        }
        PublishActivity.formatMoney(order2.reward.doubleValue());
        MoneyFormat.pay(publishActivity, order2, new PublishResultHandler(publishActivity, 3));
    }
}
