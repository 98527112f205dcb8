/*
 * Performs an onboarding read for the activity: mode 0 fetches the state with GET on apiPath, and
 * any other mode posts an empty JSON object to the current channel's refresh path.
 */
package app.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.google.gson.JsonObject;

import app.text.TextBuilder;

import java.util.concurrent.Callable;

public final class OnboardingFetchTask implements Callable {
    public final int mode;
    public final OnboardingActivity activity;

    public OnboardingFetchTask(OnboardingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object call() {
        OnboardingActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                return Api.request("GET", activity.apiPath, null);
            default:
                int stateRequestId = OnboardingActivity.STATE_IDLE;
                // apiPath and channel are read when call() runs, so the refresh targets whichever
                // channel is selected at that moment.
                return Api.request("POST", TextBuilder.concatAll(new StringBuilder().append(activity.apiPath).append("/"), activity.channel, "/refresh"), new JsonObject());
        }
    }
}
