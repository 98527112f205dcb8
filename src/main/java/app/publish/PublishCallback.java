package app.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;

import app.ui.DialogHelper;
import app.ui.MoneyFormat;

import app.text.TextBuilder;

import app.order.TaskRunnable;

/**
 * requestTag is only passed on as extra to OrderActionCallback.
 */
public final class PublishCallback implements Api.Cb {
    public final PublishActivity activity;
    public final String requestTag;

    public PublishCallback(PublishActivity publishActivity, String requestTag) {
        this.activity = publishActivity;
        this.requestTag = requestTag;
    }

    @Override
    public void fail(String str3) {
        PublishActivity publishActivity = this.activity;
        // Both buttons come back so the user can retry. The message prefix depends on whether imageUris
        // is empty.
        publishActivity.submitButton.setEnabled(true);
        publishActivity.prevButton.setEnabled(true);
        publishActivity.submitButton.setText("重试发布");
        publishActivity.hideSubmitProgress();
        publishActivity.showPublishError((publishActivity.imageUris.isEmpty() ? "提交失败，可重试：" : "图片上传失败，可再次点击发布重试：") + str3);
    }

    @Override
    public void ok(Object obj) {
        Order order = (Order) obj;
        PublishActivity publishActivity = this.activity;
        publishActivity.submitButton.setEnabled(true);
        publishActivity.prevButton.setEnabled(true);
        publishActivity.hideSubmitProgress();
        publishActivity.submitButton.setText("发布需求");

        // publishRequestId and formChanged are reset, and markFormSaved() runs, only after a successful publish.
        publishActivity.publishRequestId = null;
        publishActivity.formChanged = false;
        publishActivity.markFormSaved();

        // A bidding order stops at this dialog and has no payment step here.
        if ("bidding".equals(publishActivity.priceMode)) {
            DialogHelper.showTwoButtonDialog(publishActivity, "🎉", "发布成功", TextBuilder.appendAndBuild(new StringBuilder("订单号："), order.id, "\n当前状态：竞价中（等待师傅报价）\n\n你可在「订单」页随时查看报价进度，选择师傅后再完成支付。"), "查看订单", null, false, new TaskRunnable(3, publishActivity, order));
            return;
        }

        // When priceConfirmed is false and the order carries a price warning, a confirmation dialog comes
        // before payment. Otherwise payment starts directly.
        if (!publishActivity.priceConfirmed) {
            if (order.priceWarn != null || order.priceWarnMin > 0.0) {
                // Fall back to the lowest band of the price guide when the order has no minimum
                double priceWarnMin = order.priceWarnMin > 0.0 ? order.priceWarnMin : 0.0;
                if (priceWarnMin <= 0.0 && publishActivity.priceGuide != null && publishActivity.priceGuide.bands != null && !publishActivity.priceGuide.bands.isEmpty()) {
                    priceWarnMin = publishActivity.priceGuide.bands.get(0).min;
                }

                // A null reward is shown and compared as 0.
                double reward = order.reward != null ? order.reward.doubleValue() : 0.0;

                String payButtonText = "仍按 ¥" + PublishActivity.formatMoney(reward) + " 支付";

                // Kind 0 sends the dialog's result to OrderActionCallback.onValue.
                OrderActionCallback okAction = new OrderActionCallback(this, order, this.requestTag, 0);
                DialogHelper.showPriceAdjustDialog(publishActivity, reward, priceWarnMin, payButtonText, okAction);
                return;
            }
        }

        MoneyFormat.pay(publishActivity, order, new PublishResultHandler(publishActivity, 3));
    }
}
