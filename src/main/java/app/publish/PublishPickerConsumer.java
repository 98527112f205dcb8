/*
 * Consumer for three pickers, each receiving the chosen index and selected by mode. Mode 0 sets
 * the option label, and mode 1 sets the house-area tier. Any other mode sets the pickup time: as
 * soon as possible, today, tomorrow, or a date from a dialog. Each path writes the activity's
 * fields first and then calls its refresh methods.
 */
package app.publish;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.Calendar;
import java.util.function.Consumer;

public final class PublishPickerConsumer implements Consumer {
    public final int mode;
    public final PublishActivity activity;

    public PublishPickerConsumer(PublishActivity owner, int v) {
        this.mode = v;
        this.activity = owner;
    }

    @Override
    public final void accept(Object p1) {
        switch (this.mode) {
            case 0: {
                PublishActivity c = this.activity;
                Integer i = (Integer) p1;
                if (i != null) {
                    int ix = i.intValue();
                    // Only indices 0 to 7 are accepted; a null or other index changes nothing.
                    if (ix >= 0 && ix < 8) {
                        String val = PublishActivity.OPTION_LABELS[i.intValue()];
                        c.selectedOption = val;
                        TextView tv = c.optionText;
                        // If optionText is absent, only the label update is skipped and the
                        // selection still applies.
                        if (tv != null) {
                            tv.setText(val);
                        }
                        c.onOptionSelected();
                        c.updateSubmitState();
                    }
                }
                return;
            }
            case 1: {
                PublishActivity c = this.activity;
                Integer i = (Integer) p1;
                // The index is used directly as a position in HOUSE_AREA_TIERS; the tier string
                // goes to both houseArea and its label.
                String val = Category.HOUSE_AREA_TIERS[i.intValue()];
                c.houseArea = val;
                c.houseAreaText.setText(val);
                c.updateSubmitState();
                return;
            }
            default: {
                // 0: as soon as possible, 1: today, 2: tomorrow, otherwise pick a date
                PublishActivity c = this.activity;
                Integer i = (Integer) p1;
                Calendar cal;
                if (i.intValue() == 0) {
                    // -1 marks the slot and time range as unset.
                    c.asap = true;
                    c.slotEnd = -1;
                    c.slotStart = -1;
                    c.timeEnd = -1;
                    c.timeStart = -1;
                    c.timePanel.setVisibility(View.GONE);
                    c.updateTimeText();
                    c.updateSlots();
                } else {
                    if (i.intValue() == 1) {
                        c.pickupDate = Calendar.getInstance();
                    } else if (i.intValue() == 2) {
                        cal = Calendar.getInstance();
                        c.pickupDate = cal;
                        // c.pickupDate holds this same Calendar, so the added day changes it too.
                        // For example, on the 31st it rolls to the 1st of the next month.
                        cal.add(Calendar.DAY_OF_MONTH, 1);
                    } else {
                        cal = Calendar.getInstance();
                        DatePickerDialog dlg = new DatePickerDialog(c,
                                new DateSetListener(c),
                                c.pickupDate.get(Calendar.YEAR),
                                c.pickupDate.get(Calendar.MONTH),
                                c.pickupDate.get(Calendar.DAY_OF_MONTH));
                        // The dialog opens on the current pickupDate and blocks days before now.
                        // The chosen date goes to DateSetListener, and onDateSelected is not
                        // called on this path.
                        dlg.getDatePicker().setMinDate(cal.getTimeInMillis());
                        dlg.show();
                        return;
                    }
                    c.onDateSelected();
                }
            }
        }
    }
}
