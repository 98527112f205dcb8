/*
 * Handles a coupon-redeem reply for the group-buy screen. Success dismisses the dialog in
 * dialogs[0], drops couponInput, toasts and reloads; failure only toasts the message.
 */
package app.shop.handlers;

import android.app.Dialog;
import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

/**
 * Result of redeeming a coupon: unlocks L, closes the redeem dialog and reloads on success.
 */
public final class GroupBuyCouponCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;
    /**
     * A one-element holder whose slot may still be null, which the dismiss step tolerates.
     */
    public final Dialog[] dialogs;

    public GroupBuyCouponCallback(ShopGroupBuyActivity activity, Dialog[] dialogs) {
        this.activity = activity;
        this.dialogs = dialogs;
    }

    @Override
    public void ok(Object result) {
        // L is reset before the finishing check, so it is cleared on both outcomes even while the
        // screen is closing.
        activity.L = false;
        if (activity.isFinishing()) return;
        if (dialogs[0] != null) dialogs[0].dismiss();
        activity.couponInput = null;
        Toast.makeText(activity, "核销成功", Toast.LENGTH_SHORT).show();
        activity.reload();
    }

    @Override
    public void fail(String message) {
        activity.L = false;
        if (activity.isFinishing()) return;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
