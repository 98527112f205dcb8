/*
 * Routes onboarding button taps by mode: close the screen, save the current channel's draft,
 * submit it for official review, reload the remote state, or request a refresh. Each request sets
 * activity.busy and updates the enabled state before Api.run, and the busy checks at the top
 * ignore repeat taps while that flag stays set. Save and submit both send the channel's current
 * profileVersion as expectedVersion.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;
import app.text.TextUtil;

import java.util.HashMap;
import java.util.Map;

public final class OnboardingClickListener implements View.OnClickListener {
    public final int mode;
    public final OnboardingActivity activity;

    public OnboardingClickListener(OnboardingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        OnboardingActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                int stateLoading = OnboardingActivity.STATE_IDLE;
                activity.finish();
                break;
            case 1:
                if (!activity.busy && activity.canEdit()) {
                    JsonObject profile = new JsonObject();
                    // Only non-empty inputs are sent: inputs {name:"A", phone:""} give the profile
                    // {name:"A"}.
                    for (Map.Entry<String, EditText> entry : activity.textInputs.entrySet()) {
                        String value = TextUtil.textOf(entry.getValue());
                        if (!value.isEmpty()) {
                            profile.addProperty(entry.getKey(), value);
                        }
                    }
                    HashMap<String, String> pendingValues = activity.pendingValues;
                    // Pending document values go under a nested "documents" object, which is added
                    // only when there is at least one value.
                    if (!pendingValues.isEmpty()) {
                        JsonObject documents = new JsonObject();
                        for (Map.Entry<String, String> entry2 : pendingValues.entrySet()) {
                            documents.addProperty(entry2.getKey(), entry2.getValue());
                        }
                        profile.add("documents", documents);
                    }
                    // An empty profile means there is nothing to save, so no request is sent.
                    if (profile.size() == 0) {
                        ToastUtils.show(activity, "没有需要保存的修改");
                    } else {
                        JsonObject body = new JsonObject();
                        body.add("profile", profile);
                        body.addProperty("expectedVersion", OnboardingActivity.jsonInt("profileVersion", activity.currentChannelData()));
                        activity.busy = true;
                        activity.updateEnabledState();
                        // Submit-task mode 1 sends the body with PUT to apiPath/channel.
                        Api.run(new OnboardingSubmitTask(activity, body, 1), new OnboardingDraftCallback(activity));
                    }
                }
                break;
            case 2:
                boolean dirty = activity.dirty;
                // Official submission is refused while edits are unsaved, so those edits must be
                // saved first.
                if (dirty) {
                    ToastUtils.show(activity, "请先保存当前修改，再提交官方审核");
                    break;
                } else {
                    if (!activity.busy && !dirty) {
                        JsonObject body2 = new JsonObject();
                        body2.addProperty("expectedVersion", OnboardingActivity.jsonInt("profileVersion", activity.currentChannelData()));
                        activity.busy = true;
                        activity.updateEnabledState();
                        // Submit-task mode 0 posts only expectedVersion to the channel's submit
                        // path.
                        Api.run(new OnboardingSubmitTask(activity, body2, 0), new OfficialSubmitCallback(activity));
                    }
                    break;
                }
            case 3:
                int stateIdle = OnboardingActivity.STATE_IDLE;
                activity.loadRemoteState();
                break;
            default:
                if (!activity.busy) {
                    activity.busy = true;
                    activity.updateEnabledState();
                    // Fetch-task mode 1 posts an empty body to the channel's refresh path.
                    Api.run(new OnboardingFetchTask(activity, 1), new CancelCallback(activity));
                    break;
                }
                break;
        }
    }
}
