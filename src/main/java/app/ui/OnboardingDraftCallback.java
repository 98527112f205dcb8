/*
 * Handles the result of saving an encrypted onboarding draft. ok caches the returned JsonObject,
 * clears busy and dirty, re-renders the form and shows a toast. fail clears busy, refreshes the
 * enabled state and shows the message. Both skip all work when the activity is finishing.
 */
package app.ui;

import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.google.gson.JsonObject;

/** 保存加密草稿的回调 */
public final class OnboardingDraftCallback implements Api.Cb {
    public final OnboardingActivity activity;

    public OnboardingDraftCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        OnboardingActivity.cacheOnboarding(a, data);
        a.busy = false;
        // dirty is cleared only on success; after a failure the form keeps its unsaved flag.
        a.dirty = false;
        a.renderForm();
        ToastUtils.showToast(a, "加密草稿已保存，尚未提交官方进件");
    }

    @Override
    public final void fail(String msg) {
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        a.busy = false;
        a.updateEnabledState();
        ToastUtils.showToast(a, msg);
    }
}
