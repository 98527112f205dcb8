/*
 * Handles both privacy dialog buttons by mode. Mode 0 stores consent, runs post-consent
 * initialization, then processes the activity's launching intent. Any other mode finishes this
 * activity and all activities below it in the task.
 */
package app.update;

import android.content.DialogInterface;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;

// 隐私政策弹窗按钮：mode=0 同意 / 其余 退出
public final class MainDialogClickListener implements DialogInterface.OnClickListener {
    private final MainActivity activity;
    private final int mode;

    public MainDialogClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {  // 同意：记录同意 → 初始化 → 处理启动 Intent
                // Consent is saved first, so it stays recorded even if the steps after it throw.
                Prefs.get().setPrivacyAgreed(true);
                activity.initAfterPrivacy();
                activity.handleReferralIntent(activity.getIntent());
                break;
            }
            default: {  // 不同意：退出
                activity.finishAffinity();
                break;
            }
        }
    }

}
