/*
 * Handles the result of submitting onboarding data for official processing in an
 * OnboardingActivity. ok caches the returned JsonObject, clears busy, re-renders the form and
 * shows a toast. fail clears busy, shows the reason and reloads remote state. Both return early
 * when the activity is finishing.
 */
package app.ui;

import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.google.gson.JsonObject;

/** 提交官方处理的回调 */
public final class OfficialSubmitCallback implements Api.Cb {
    public final OnboardingActivity activity;

    public OfficialSubmitCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object msg) {
        // The result must be a JsonObject; any other type throws ClassCastException.
        JsonObject data = (JsonObject) msg;
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        OnboardingActivity.cacheOnboarding(a, data);
        a.busy = false;
        a.renderForm();
        ToastUtils.showToast(a, "已提交官方处理，请以后续回查结果为准");
    }

    @Override
    public final void fail(String reason) {
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        a.busy = false;
        ToastUtils.showToast(a, reason);
        a.loadRemoteState();
    }
}
