/*
 * Fills the promotion screen's merchant list from an API reply, one row per JSON object in the
 * items array, and shows a placeholder when the array is empty. Both success and failure are
 * ignored once the activity is finishing or the merchants tab is no longer selected. That way a
 * reply for a tab the user has left does not overwrite the current list.
 */
package app.information;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServicePromotionActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

import app.text.TextBuilder;

public final class MerchantListCallback implements Api.Cb {
    public final InformationServicePromotionActivity activity;

    public MerchantListCallback(InformationServicePromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        InformationServicePromotionActivity activity = this.activity;
        if (!activity.isFinishing() && "merchants".equals(activity.currentTab)) {
            activity.showListMessage("推广商家加载失败");
        }
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        InformationServicePromotionActivity activity = this.activity;
        if (activity.isFinishing() || !"merchants".equals(activity.currentTab)) {
            return;
        }

        JsonArray items = InformationServicePromotionActivity.getItems(data);
        if (items.size() == 0) {
            activity.showListMessage("暂无已绑定商家");
            return;
        }

        for (JsonElement item : items) {
            if (item != null && item.isJsonObject()) {
                JsonObject merchant = item.getAsJsonObject();
                String name = InformationServicePromotionActivity.getString("shopName", merchant);
                // The display name falls back from shop name to nickname to a generic new-merchant
                // label, so every row has a title.
                if (name.isEmpty()) {
                    name = InformationServicePromotionActivity.getString("nick", merchant);
                }
                if (name.isEmpty()) {
                    name = "新商家";
                }

                long serviceExpiry = InformationServicePromotionActivity.getLong("informationServiceExpiresAt", merchant);
                boolean eligible = InformationServicePromotionActivity.getBoolean("commissionEligible", merchant);
                String desc;
                // The service counts as current only when its expiry is later than now. A zero or
                // past timestamp gives the not-opened-or-expired text.
                if (serviceExpiry > System.currentTimeMillis()) {
                    desc = "信息服务至 " + activity.dateFormat.format(new Date(serviceExpiry));
                } else {
                    desc = "暂未开通或已到期";
                }

                // Ineligible merchants get a note appended to the description, plus a different
                // status label and colour.
                if (!eligible) {
                    desc = TextBuilder.append(desc, " · 本期暂不计算佣金");
                }
                activity.addRow(name, desc, eligible ? "已绑定" : "暂不计佣", eligible ? -16726886 : -1031112);
            }
        }
    }
}
