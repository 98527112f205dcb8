/*
 * Handles the server's reply to undoing a coupon redemption on the group-buy screen. Both outcomes
 * clear the activity's revoking flag before anything else, so a new revoke can start even when the
 * activity is closing. UI work follows only while the activity is not finishing.
 */
package app.shop.handlers;

import android.app.Dialog;

import app.util.ToastUtils;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.google.gson.JsonObject;

public final class CouponRevokeCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;
    /**
     * Holder array whose first slot is the dialog that is dismissed on success, before the toast
     * and the reload.
     */
    public final Dialog[] dialogs;

    public CouponRevokeCallback(ShopGroupBuyActivity shopGroupBuyActivity, Dialog[] dialogArr) {
        this.activity = shopGroupBuyActivity;
        this.dialogs = dialogArr;
    }

    @Override
    public final void fail(String str) {
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        shopGroupBuyActivity.revoking = false;
        if (!shopGroupBuyActivity.isFinishing()) {
            ToastUtils.toast(shopGroupBuyActivity, str);
        }
    }

    @Override
    public final void ok(Object obj) {
        JsonObject response = (JsonObject) obj;
        ShopGroupBuyActivity shopGroupBuyActivity = this.activity;
        shopGroupBuyActivity.revoking = false;
        if (!shopGroupBuyActivity.isFinishing()) {
            this.dialogs[0].dismiss();
            ToastUtils.toast(shopGroupBuyActivity, "已撤销核销，券已恢复可用");
            shopGroupBuyActivity.reload();
        }
    }
}
