/*
 * Runs a session check on the main thread by mode. Mode 0 opens the login sheet only while it is
 * still relevant. Any other mode hands the role to promptLogin.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;

// 会话校验：mode=0 当前角色无会话时弹出登录 / 其余 会话失效时提示登录
public final class SessionCheckTask implements Runnable {
    private final MainActivity activity;
    private final int mode;
    private final String sessionRole;

    public SessionCheckTask(MainActivity activity, String sessionRole, int mode) {
        this.activity = activity;
        this.sessionRole = sessionRole;
        this.mode = mode;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {  // 页面仍有效、角色仍为当前角色且无会话时弹出登录，登录后重建页面
                MainActivity activity = this.activity;
                String finalRole = this.sessionRole;
                // All four conditions must hold, so a page that is closing, a role switch, or a
                // session gained since scheduling skips the sheet. After login, MainActivityTask
                // mode 4 recreates the page.
                if (!activity.isFinishing() && !activity.isDestroyed() && Api.roleMode.equals(finalRole) && !Api.hasSession(finalRole)) {
                    LoginHelper.showLoginSheet(activity, finalRole, new MainActivityTask(activity, 4), null);
                }
                break;
            }
            default: {  // 会话失效：提示登录
                activity.promptLogin(sessionRole);
                break;
            }
        }
    }

}
