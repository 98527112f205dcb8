/*
 * Applies the row picked in the new-order alert dialog: the chosen position either goes to
 * ToastUtils.handleExtraChoice or flips one alert preference, and the alert row is re-rendered
 * afterwards in both cases.
 */
package app.data.request;

import com.zennerix.app.ui.hall.GrabSettingsActivity;

import java.util.function.Consumer;

import app.util.ToastUtils;

public final class GrabAlertConsumer implements Consumer {
    public final GrabSettingsActivity activity;
    public final int index;
    /**
     * alertOn and soundOn are the preference values read when the dialog was built, so a toggle
     * writes their negation instead of reading prefs again.
     */
    public final boolean alertOn;
    public final boolean soundOn;

    public GrabAlertConsumer(GrabSettingsActivity activity, int index, boolean alertOn, boolean soundOn) {
        this.activity = activity;
        this.index = index;
        this.alertOn = alertOn;
        this.soundOn = soundOn;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Integer o = (Integer) obj;
        if (!ToastUtils.handleExtraChoice(this.activity, o, this.index)) {
            int intValue = o.intValue();
            boolean alertOn = this.alertOn;
            GrabSettingsActivity grabSettingsActivity = this.activity;
            // Each choice toggles the matching setting
            if (intValue == 0) {
                grabSettingsActivity.prefs.setGigAlertOn(!alertOn);
            } else if (o.intValue() == 1) {
                grabSettingsActivity.prefs.setGigAlertSound(!this.soundOn);
            }
        }
        this.activity.renderGigAlert();
    }
}
