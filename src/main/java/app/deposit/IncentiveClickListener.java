/*
 * Serves as the one click handler for the incentive screen's buttons. The mode picks the action: 0
 * closes the screen, and any other value calls loadGrants(false) on the activity.
 */
package app.deposit;

import android.view.View;

import com.zennerix.app.ui.gig.IncentiveActivity;

public final class IncentiveClickListener implements View.OnClickListener {
    public final int mode;
    public final IncentiveActivity activity;

    public IncentiveClickListener(IncentiveActivity incentiveActivity, int mode) {
        this.mode = mode;
        this.activity = incentiveActivity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        IncentiveActivity incentiveActivity = this.activity;
        switch (mode) {
            case 0:
                incentiveActivity.finish();
                break;
            default:
                incentiveActivity.loadGrants(false);
                break;
        }
    }
}
