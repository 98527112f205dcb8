/*
 * Receives a chosen hour, stores it in slot 0 of the shared array and labels the button with the
 * formatted hour plus :00. The array is the one the save listener later reads, so the picked hour
 * is the one that gets saved.
 */
package app.settings.actions;

import android.widget.Button;

import com.zennerix.app.ui.my.SettingsActivity;

import java.util.function.IntConsumer;

/**
 * 小时选择后回调：记录所选小时并更新按钮文字。
 */
public final class HourPickListener implements IntConsumer {

    public final int index;
    /** 当前选中的小时（单元素数组） */
    public final int[] hours;
    public final Button button;

    public HourPickListener(int[] hours, Button button, int index) {
        this.index = index;
        this.hours = hours;
        this.button = button;
    }

    @Override
    public final void accept(int hour) {
        switch (index) {
            case 0: hours[0] = hour; button.setText(SettingsActivity.formatHour(hour) + ":00"); break;
            default: hours[0] = hour; button.setText(SettingsActivity.formatHour(hour) + ":00"); break;
        }
    }
}
