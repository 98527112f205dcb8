/*
 * Renders the commission list on the promotion screen from an API reply. Each JSON object in the
 * items array becomes one row: a title with the amount, a line with the channel and time, and a
 * coloured status label. Both outcomes are dropped if the activity is finishing or the commissions
 * tab is no longer selected, so a late reply cannot overwrite another tab's list.
 */
package app.information;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServicePromotionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import app.text.TextBuilder;

public final class CommissionListCallback implements Api.Cb {

    public final InformationServicePromotionActivity activity;

    public CommissionListCallback(InformationServicePromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        InformationServicePromotionActivity activity = this.activity;
        if (!activity.isFinishing() && "commissions".equals(activity.currentTab)) {
            activity.showListMessage("佣金明细加载失败");
        }
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        InformationServicePromotionActivity activity = this.activity;
        if (activity.isFinishing() || !"commissions".equals(activity.currentTab)) {
            return;
        }

        JsonArray items = InformationServicePromotionActivity.getItems(data);
        // An empty array shows a placeholder message instead of rows.
        if (items.size() == 0) {
            activity.showListMessage("暂无佣金记录");
            return;
        }

        for (JsonElement item : items) {
            // Null and non-object entries are skipped silently, so there can be fewer rows than
            // array elements.
            if (item != null && item.isJsonObject()) {
                JsonObject commission = item.getAsJsonObject();
                String status = InformationServicePromotionActivity.getString("status", commission);
                boolean refunded = InformationServicePromotionActivity.getBoolean("refundExcluded", commission);

                String statusText;
                int statusColor;
                // The refund-excluded flag takes precedence over status, so a refunded record
                // reads as not counted even if its status is success. Any status other than
                // success or pending falls to the still-checking label.
                if (refunded) {
                    statusText = "不计佣金";
                    statusColor = -9011564;
                } else if ("success".equals(status)) {
                    statusText = "佣金已到账";
                    statusColor = -16726886;
                } else if ("pending".equals(status)) {
                    statusText = "佣金处理中";
                    statusColor = -552951;
                } else {
                    statusText = "佣金核对中";
                    statusColor = -1031112;
                }

                String channel = InformationServicePromotionActivity.getString("channel", commission);
                // Any channel other than alipay, including an empty one, is labelled as WeChat.
                String channelName = "alipay".equals(channel) ? "支付宝" : "微信";
                long createdAt = InformationServicePromotionActivity.getLong("createdAt", commission);
                // A timestamp of zero or below shows a placeholder rather than being formatted as
                // a date.
                String time = createdAt > 0
                        ? activity.dateFormat.format(new Date(createdAt))
                        : "时间待确认";
                String desc = TextBuilder.builder(channelName, " · ") + time;

                String amountText = InformationServicePromotionActivity.formatCents(InformationServicePromotionActivity.getNumber(commission, "amountCents"));
                String title = "信息服务推广佣金 ¥" + amountText;
                activity.addRow(title, desc, statusText, statusColor);
            }
        }
    }
}
