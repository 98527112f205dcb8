/*
 * Routes two button clicks on the address list screen, where the action code chosen at
 * construction decides the outcome.
 */
package app.ui.callbacks;

import android.view.View;

import com.zennerix.app.ui.address.AddressesActivity;

public final class AddressActionListener implements View.OnClickListener {
    public final int action;
    public final AddressesActivity activity;

    public AddressActionListener(AddressesActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.action;
        AddressesActivity act = this.activity;
        // Action 0 closes the screen. Any other code opens the edit dialog with a null entry.
        switch (i) {
            case 0:
                String[] labelsArr = AddressesActivity.labels;
                act.finish();
                break;
            default:
                labelsArr = AddressesActivity.labels;
                act.showEditDialog(null);
                break;
        }
    }
}
