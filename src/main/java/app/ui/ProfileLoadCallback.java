/*
 * Applies the result of loading the onboarding state. On success it replaces channelData with the
 * per-channel objects and redraws the form in a clean state. On failure it replaces the content
 * with an error card that holds a retry button. Both methods return early once the activity is
 * finishing.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.common.OnboardingActivity;
import app.update.ClickHandler;
import com.google.gson.JsonObject;

import java.util.HashMap;

public final class ProfileLoadCallback implements Api.Cb {
    public final OnboardingActivity activity;

    public ProfileLoadCallback(OnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object value) {
        JsonObject data = (JsonObject) value;
        OnboardingActivity activity = this.activity;
        if (activity.isFinishing()) return;
        HashMap<String, JsonObject> channelData = activity.channelData;
        channelData.clear();
        JsonObject channels = OnboardingActivity.jsonObject("channels", data);
        // Only "wechat" and "alipay" are kept, and only when their value is a JSON object; other
        // keys are dropped.
        String[] names = new String[] {"wechat", "alipay"};
        for (int i = 0; i < 2; i++) {
            String name = names[i];
            if (channels.has(name) && channels.get(name).isJsonObject()) {
                channelData.put(name, channels.getAsJsonObject(name));
            }
        }
        // busy, dirty and pending values are reset before renderForm, so the form shows the loaded
        // data with nothing unsaved.
        activity.busy = false;
        activity.dirty = false;
        activity.pendingValues.clear();
        activity.renderForm();
    }

    @Override
    public final void fail(String message) {
        OnboardingActivity activity = this.activity;
        if (activity.isFinishing()) return;
        activity.busy = false;
        activity.contentLayout.removeAllViews();
        ViewGroup card = activity.createCard();
        card.addView(activity.createHeading("暂时无法读取进件状态", 17.0f));
        card.addView(activity.createText(-1031112, message, 13.0f));
        View retry = activity.createButton("重新加载", true);
        // The retry button passes this callback to ClickHandler with mode 4.
        retry.setOnClickListener(new ClickHandler(4, this));
        card.addView(retry, activity.buttonParams());
        activity.contentLayout.addView(card);
    }
}
