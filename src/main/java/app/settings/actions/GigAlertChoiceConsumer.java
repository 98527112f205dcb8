/*
 * Applies a choice from the two-option alert dialog built by MenuClickListener action 23, flipping
 * the matching preference and then refreshing the fragment's alert status.
 */
package app.settings.actions;

import com.zennerix.app.data.Prefs;
import app.util.ToastUtils;

import java.util.function.Consumer;

public final class GigAlertChoiceConsumer implements Consumer {

    public final int optionCount;
    public final ProfileFragment fragment;
    /**
     * alertOn and alertSound are snapshots taken when the dialog was built; the toggles invert
     * these, not the preference values at click time.
     */
    public final boolean alertOn;
    public final Prefs prefs;
    public final boolean alertSound;

    public GigAlertChoiceConsumer(ProfileFragment profileFragment, int i, Prefs prefs, boolean gigAlertOn, boolean gigAlertSound) {
        this.optionCount = i;
        this.fragment = profileFragment;
        this.alertOn = gigAlertOn;
        this.prefs = prefs;
        this.alertSound = gigAlertSound;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        int zeroCode = ProfileFragment.ZERO_CODE;
        // The index is used only when ToastUtils.handleChoice returns false: 0 toggles the alert,
        // 1 toggles the sound, and other values change nothing.
        if (!ToastUtils.handleChoice(this.fragment.requireContext(), num, this.optionCount)) {
            int choice = num;
            if (choice == 0) {
                this.prefs.setGigAlertOn(!this.alertOn);
            } else if (num.intValue() == 1) {
                this.prefs.setGigAlertSound(!this.alertSound);
            }
        }
        // Runs after every choice, whether or not a preference changed.
        this.fragment.refreshGigAlertStatus();
    }
}
