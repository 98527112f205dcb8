/*
 * Applies the server's answer to a request that switches the shop between open and closed, where
 * operating holds the requested state. Success stores that state on the home screen, starts a
 * refresh and explains the result; failure keeps the old state and shows the error.
 */
package app.shop.handlers;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import app.util.ToastUtils;
import app.settings.actions.ApiCallTask;
import app.text.TextUtil;

/**
 * 切换营业状态的结果回调，operating 区分营业与打烊两个方向。
 */
public final class ShopHomeCallback implements Api.Cb {
    public final ShopHomeActivity activity;
    public final boolean operating;

    public ShopHomeCallback(ShopHomeActivity activity, boolean operating) {
        this.activity = activity;
        this.operating = operating;
    }

    @Override public void ok(Object data) {
        if (activity.isFinishing()) return;
        // The activity's operating flag changes only here, on success; the fail path leaves it as
        // it was.
        activity.operating = operating;
        activity.operatingSwitch.setEnabled(true); activity.operatingStatus.setVisibility(View.VISIBLE);
        Api.run(new ApiCallTask(20), new ShopRefreshCallback(activity));
        // The toast depends on the requested state: open but outside business hours warns and adds
        // the hours in full-width brackets when known, open otherwise says business resumed,
        // closed says users see the shop resting.
        ToastUtils.show(activity, operating && !activity.inBusinessHours
                ? "已设为营业，但当前不在营业时段" + (activity.businessHours.isEmpty() ? "" : TextUtil.concat(new StringBuilder("（"), activity.businessHours, "）"))
                : operating ? "已恢复营业" : "已打烊，用户端显示休息中");
    }

    @Override
    public void fail(String err) {
        if (activity.isFinishing()) return;
        // The switch is enabled again on both paths.
        activity.operatingSwitch.setEnabled(true);
        ToastUtils.show(activity, err);
    }
}
