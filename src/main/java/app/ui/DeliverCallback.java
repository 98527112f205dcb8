package app.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/** 进件资料图片上传的回调：记下该资料的引用（待保存），表单标为有改动。 */
public final class DeliverCallback implements Api.Cb {
    public final OnboardingActivity activity;
    public final String documentType;

    public DeliverCallback(OnboardingActivity activity, String documentType) {
        this.activity = activity;
        this.documentType = documentType;
    }

    @Override
    public void ok(Object result) {
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject data = result instanceof JsonObject ? (JsonObject) result : new JsonObject();
        String ref = OnboardingActivity.jsonString("url", data);
        if (ref.isEmpty()) ref = OnboardingActivity.jsonString("id", data);
        a.busy = false;
        if (ref.isEmpty()) {
            a.updateEnabledState();
            ToastUtils.showToast(a, "上传失败，请重试");
            return;
        }
        a.pendingValues.put(documentType, ref);
        a.dirty = true;
        a.renderForm();
        ToastUtils.showToast(a, "资料已上传，保存草稿后生效");
    }

    @Override
    public void fail(String msg) {
        OnboardingActivity a = activity;
        if (a.isFinishing()) return;
        a.busy = false;
        a.updateEnabledState();
        ToastUtils.showToast(a, msg);
    }
}
