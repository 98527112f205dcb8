/*
 * Dispatches the invite screen's buttons by action; any value other than 0, 1 or 2 falls into the
 * share branch.
 */
package invite;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.invite.InviteActivity;

import app.update.SingleArgApiCallTask;
import app.util.ToastUtils;

/** 邀请页按钮：0 返回，1 绑定邀请人，2 回首页，3 分享邀请码。 */
public final class SearchClickListener implements View.OnClickListener {
    public final InviteActivity activity;
    public final int action;

    public SearchClickListener(InviteActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1: {
                // The code is trimmed, and blank input shows a toast without sending a request.
                String code = activity.inviteInput.getText().toString().trim();
                if (code.isEmpty()) {
                    ToastUtils.show(activity, "请输入邀请码");
                    return;
                }
                // The button stays disabled while the request runs; BindCallback re-enables it
                // only on failure.
                v.setEnabled(false);
                Api.run(new SingleArgApiCallTask(code, 13), new BindCallback(activity, v));
                break;
            }
            case 2: {
                Intent intent = new Intent(activity, MainActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity and closes the
                // screens above it, instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            default: {
                String code = activity.codeView.getText().toString();
                // An empty code or PayCallback's "--" placeholder means the invite info has not
                // loaded yet.
                if (code.isEmpty() || "--".equals(code)) {
                    ToastUtils.show(activity, "邀请码加载中，请稍候");
                    return;
                }
                // A plain-text ACTION_SEND goes through a chooser so the user picks the app to
                // share with.
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, "我在用邻里通，注册时填写我的邀请码 " + code + "，一起领奖励！");
                activity.startActivity(Intent.createChooser(send, "分享邀请码"));
                break;
            }
        }
    }
}
