/*
 * Fills the invite screen from the loaded info object, using a default for each empty field; on
 * failure it shows the empty view with the error.
 */
package invite;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.invite.InviteActivity;
import com.google.gson.JsonObject;

/** 邀请信息加载：我的邀请码、奖励与已邀请人数；已绑定邀请人时不再允许填写。 */
public final class PayCallback implements Api.Cb {
    public final InviteActivity activity;

    public PayCallback(InviteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        JsonObject data = (JsonObject) result;
        activity.emptyView.setVisibility(View.GONE);
        String code = InviteActivity.getJsonString("code", data);
        // "--" marks a code that has not loaded; the share branch of SearchClickListener refuses
        // to share while it is shown.
        activity.codeView.setText(code.isEmpty() ? "--" : code);
        String reward = InviteActivity.getJsonString("reward", data);
        activity.rewardView.setText(reward.isEmpty() ? "邀请好友注册并完成首单，双方均可获得奖励" : reward);
        String count = InviteActivity.getJsonString("count", data);
        // An empty count shows as "已邀请 0 人".
        activity.countView.setText("已邀请 " + (count.isEmpty() ? "0" : count) + " 人");
        String inviter = InviteActivity.getJsonString("inviter", data);
        // A non-empty inviter means one is already bound, so its code is shown and both the input
        // and the submit button are disabled to stop a second bind.
        if (!inviter.isEmpty()) {
            activity.inviteInput.setText(inviter);
            activity.inviteInput.setEnabled(false);
            activity.findViewById(com.zennerix.app.R.id.submitBtn).setEnabled(false);
        }
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        activity.emptyView.setVisibility(View.VISIBLE);
        app.util.ToastUtils.show(activity, msg);
    }
}
