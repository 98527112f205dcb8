/*
 * Answer to binding an inviter code. On success it shows a toast and requests the invite info
 * again with ApiFetchTask(13), whose PayCallback refills the screen and locks the form once an
 * inviter is returned. On failure it re-enables the submit button that the click had disabled.
 */
package invite;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.invite.InviteActivity;

import app.data.request.ApiFetchTask;
import app.util.ToastUtils;

/** 绑定邀请人：成功后刷新邀请信息，失败时恢复提交按钮。 */
public final class BindCallback implements Api.Cb {
    public final InviteActivity activity;
    public final View submit;

    public BindCallback(InviteActivity activity, View submit) {
        this.activity = activity;
        this.submit = submit;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        ToastUtils.show(activity, "绑定成功");
        Api.run(new ApiFetchTask(13), new PayCallback(activity));
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        submit.setEnabled(true);
        ToastUtils.show(activity, msg);
    }
}
