/*
 * Sends an onboarding body for the activity's current channel: mode 0 posts it to
 * apiPath/channel/submit, and any other mode sends it with PUT to apiPath/channel.
 */
package app.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

public final class OnboardingSubmitTask implements Callable {
    public final int mode;
    public final OnboardingActivity activity;
    public final JsonObject body;

    public OnboardingSubmitTask(OnboardingActivity activity, JsonObject body, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.body = body;
    }

    @Override
    public final Object call() {
        JsonObject json = this.body;
        OnboardingActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                int stateIdle = OnboardingActivity.STATE_IDLE;
                // With apiPath "p" and channel "alipay" this posts to "p/alipay/submit"; both
                // values are read when call() runs, not when the task is built.
                return Api.request("POST", activity.apiPath + "/" + activity.channel + "/submit", json);
            default:
                int stateLoading = OnboardingActivity.STATE_IDLE;
                return Api.request("PUT", activity.apiPath + "/" + activity.channel, json);
        }
    }
}
