/*
 * Handles taps on the main page's bottom buttons. Every mode first gives virtual-key haptic
 * feedback. Modes 0 to 3 select the tab with the same index. Any other mode plays the click
 * animation, opens PublishActivity and applies a custom enter and exit transition.
 */
package app.update;

import android.content.Intent;
import android.view.HapticFeedbackConstants;
import android.view.View;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.publish.PublishActivity;

import app.ui.AnimUtils;

// 主页底部按钮点击：mode 0~3 切换对应 tab，其余打开发布页
public final class MainClickListener implements View.OnClickListener {
    private final MainActivity activity;
    private final int mode;

    public MainClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // The mode is fixed at construction, so each button gets its own listener instance; modes
        // 0 to 3 map one-to-one onto selectTab indices.
        switch (mode) {
            case 0: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                activity.selectTab(0);
                break;
            }
            case 1: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                activity.selectTab(1);
                break;
            }
            case 2: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                activity.selectTab(2);
                break;
            }
            case 3: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                activity.selectTab(3);
                break;
            }
            default: {
                v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                AnimUtils.animateClick(v, null);
                activity.startActivity(new Intent(activity, PublishActivity.class));
                // Raw resource IDs are passed for the enter and exit animations, in the order
                // overridePendingTransition expects, right after startActivity so they apply to
                // this launch.
                activity.overridePendingTransition(2130772020, 2130771998);
                break;
            }
        }
    }

}
