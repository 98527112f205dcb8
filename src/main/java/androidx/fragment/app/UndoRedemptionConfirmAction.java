package androidx.fragment.app;

import android.app.Dialog;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

import app.shop.handlers.CouponRevokeCallback;
import app.shop.handlers.VoidAction;
import app.update.ApiCallTask;
import app.util.ToastUtils;

/**
 * "确认撤销" of the undo-redemption dialog: reads the reason when tapped and undoes the redemption
 * of the coupon code. dialogs[0] is the dialog, set once it is shown; CouponRevokeCallback closes it.
 */
public final class UndoRedemptionConfirmAction implements VoidAction {
    public final ShopGroupBuyActivity activity;
    public final TextView reasonInput;
    public final String code;
    public final Dialog[] dialogs;

    public UndoRedemptionConfirmAction(ShopGroupBuyActivity activity, TextView reasonInput, String code, Dialog[] dialogs) {
        this.activity = activity;
        this.reasonInput = reasonInput;
        this.code = code;
        this.dialogs = dialogs;
    }

    @Override
    public final void run() {
        String reason = reasonInput.getText().toString().trim();
        if (reason.length() < 2) {
            ToastUtils.toast(activity, "请填写撤销原因，至少 2 个字");
            return;
        }
        // One undo at a time; CouponRevokeCallback clears the flag.
        if (activity.revoking) return;
        activity.revoking = true;
        Api.run(new ApiCallTask(code, reason, 5), new CouponRevokeCallback(activity, dialogs));
    }
}
