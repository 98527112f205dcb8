/*
 * Applies the group-buy settings reply to the shop screen and clears settingsLoading on both
 * outcomes, so another settings fetch can be issued. On failure the activity receives null
 * settings; on success the response object itself is passed to applySettings.
 */
package app.shop.handlers;

import app.util.ToastUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonObject;

public final class GroupBuyInfoCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;

    public GroupBuyInfoCallback(ShopGroupBuyActivity shopGroupBuyActivity) {
        this.activity = shopGroupBuyActivity;
    }

    @Override
    public final void fail(String str) {
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        shopGroupBuyActivity.settingsLoading = false;
        if (!shopGroupBuyActivity.isFinishing()) {
            ShopGroupBuyActivity.applySettings(shopGroupBuyActivity, null);
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        shopGroupBuyActivity.settingsLoading = false;
        if (!shopGroupBuyActivity.isFinishing()) {
            int hours = (int) ToastUtils.optDouble("revokeHours", jsonObject);
            // Only a positive value replaces revokeHours: a reply of 24.9 becomes 24 through the
            // cast, while 0 or a negative value keeps the current setting.
            if (hours > 0) {
                shopGroupBuyActivity.revokeHours = hours;
            }
            ShopGroupBuyActivity.applySettings(shopGroupBuyActivity, jsonObject);
        }
    }
}
