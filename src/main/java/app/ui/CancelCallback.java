/*
 * Receives the result of an onboarding status refresh for OnboardingActivity. Both outcomes first
 * skip a finishing activity and then clear busy. Success caches the returned JSON before
 * renderForm redraws; failure only updates the enabled state and toasts the message.
 */
package app.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/** 向渠道回查进件状态的回调：成功后缓存新状态并重绘表单。 */
public final class CancelCallback implements Api.Cb {
    public final OnboardingActivity activity;

    public CancelCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        OnboardingActivity.cacheOnboarding(a, (JsonObject) result);
        a.busy = false;
        a.renderForm();
        ToastUtils.showToast(a, "已从渠道刷新进件状态");
    }

    @Override
    public void fail(String msg) {
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        a.busy = false;
        // The form is not redrawn on failure, so it keeps showing the earlier status.
        a.updateEnabledState();
        ToastUtils.showToast(a, msg);
    }
}
