/*
 * Runnable that performs the chosen follow-up for a result dialog; run does nothing once the
 * activity is finishing or destroyed. The tab-switching steps act only when the activity is a
 * MainActivity.
 */
package nav;

import android.app.Activity;
import android.content.Intent;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

import app.data.request.HallFragment;
import app.deposit.DepositDialogs;

/**
 * 抢单/报价结果弹窗的按钮：4 查看订单进度（我的订单），5 去缴纳保证金，6 去上线，7 去实名认证。
 */
public final class ActivityClickListener implements Runnable {
    public final Activity activity;
    public final int action;

    public ActivityClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        switch (action) {
            case 4:
                if (activity instanceof MainActivity) ((MainActivity) activity).showTabFragment(1);
                return;
            case 5:
                DepositDialogs.showDepositDialog(activity, null);
                return;
            case 6: {
                // If the home HallFragment is attached, it is asked to go online directly;
                // otherwise the screen falls back to tab 0.
                HallFragment hall = activity instanceof MainActivity ? ((MainActivity) activity).homeFragment : null;
                if (hall != null && hall.isAdded()) {
                    hall.requestOnline(true);
                } else if (activity instanceof MainActivity) {
                    ((MainActivity) activity).showTabFragment(0);
                }
                return;
            }
            // Any action other than 4, 5 or 6 opens VerifyActivity, so action 7 ends up here.
            default:
                activity.startActivity(new Intent(activity, VerifyActivity.class));
                return;
        }
    }
}
