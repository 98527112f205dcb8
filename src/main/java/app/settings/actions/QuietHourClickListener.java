/*
 * Opens the activity's hour picker preset to the hour stored in the shared array. It hands the
 * picker a HourPickListener bound to the same array and button, so a pick updates both.
 */
package app.settings.actions;

import android.view.View;
import android.widget.Button;

import com.zennerix.app.ui.my.SettingsActivity;

/**
 * 夜间免打扰时段按钮（起 / 止）点击后弹出小时选择。
 */
public final class QuietHourClickListener implements View.OnClickListener {

    /** 0 起始按钮 / 其他 结束按钮 */
    public final int index;
    public final SettingsActivity activity;
    /** 当前选中的小时（单元素数组） */
    public final int[] hours;
    public final Button button;

    public QuietHourClickListener(SettingsActivity activity, int[] hours, Button button, int index) {
        this.index = index;
        this.activity = activity;
        this.hours = hours;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            // hours[0] is read at click time, so a second click starts from the hour picked
            // before.
            case 0: activity.showHourPicker(hours[0], new HourPickListener(hours, button, 1)); break;
            default: activity.showHourPicker(hours[0], new HourPickListener(hours, button, 0)); break;
        }
    }
}
