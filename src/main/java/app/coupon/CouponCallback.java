package app.coupon;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.coupon.CouponsActivity;

import app.util.ToastUtils;

/** 领取平台券的结果：成功后刷新列表，失败时恢复「领取」按钮。 */
public final class CouponCallback implements Api.Cb {
    public final CouponsActivity activity;
    public final TextView button;

    public CouponCallback(CouponsActivity activity, TextView button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        ToastUtils.show(activity, "领取成功，已放入我的优惠券");
        activity.reload();
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        button.setEnabled(true);
        ToastUtils.show(activity, msg);
    }
}
