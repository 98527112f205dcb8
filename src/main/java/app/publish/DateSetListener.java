/*
 * Copies the date picked in a DatePickerDialog into the activity's pickupDate and then refreshes
 * the date shown on screen.
 */
package app.publish;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.zennerix.app.ui.publish.PublishActivity;

import java.util.Calendar;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final PublishActivity activity;

    public DateSetListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker v, int y, int m, int d) {
        PublishActivity a = activity;
        // The month from the picker is zero-based, the same as Calendar.MONTH, so it is stored
        // without adjustment.
        a.pickupDate.set(Calendar.YEAR, y);
        a.pickupDate.set(Calendar.MONTH, m);
        a.pickupDate.set(Calendar.DAY_OF_MONTH, d);
        a.updateDateDisplay();
    }
}
