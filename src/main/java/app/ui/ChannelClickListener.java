package app.ui;

import android.view.View;

import com.zennerix.app.ui.common.OnboardingActivity;

import app.util.ToastUtils;

public final class ChannelClickListener implements View.OnClickListener {
    public final int mode;
    public final OnboardingActivity activity;
    public final String channel;

    public ChannelClickListener(OnboardingActivity activity, String channel, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.channel = channel;
    }

    @Override
    public final void onClick(View view) {
        String channel = this.channel;
        OnboardingActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // A tap while busy, or on the channel already selected, does nothing. Unsaved
                // edits block the switch with a toast, and a switch clears pending values before
                // re-rendering so they don't carry over to the new channel.
                if (!activity.busy && !activity.channel.equals(channel)) {
                    if (activity.dirty) {
                        ToastUtils.show(activity, "请先保存当前渠道的修改，再切换渠道");
                        break;
                    } else {
                        activity.channel = channel;
                        activity.pendingValues.clear();
                        activity.renderForm();
                        break;
                    }
                }
                break;
            default:
                if (!activity.busy && activity.canEdit()) {
                    activity.note = channel;
                    activity.pickerLauncher.launch("image/*");
                    break;
                }
                break;
        }
    }
}
