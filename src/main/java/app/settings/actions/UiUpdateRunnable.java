/*
 * Deferred UI work for ProfileFragment, selected by an action code fixed at construction and
 * handed to dialogs and the login sheet to run. Codes 1 and 3 and any unlisted value all reload
 * user data and then refresh the views.
 */
package app.settings.actions;

import android.view.View;
import com.zennerix.app.data.Api;
import app.data.request.ApiFetchTask;

public final class UiUpdateRunnable implements Runnable {

    public final int action;
    public final ProfileFragment fragment;

    public UiUpdateRunnable(ProfileFragment profileFragment, int i) {
        this.action = i;
        this.fragment = profileFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.action) {
            // Action 0 only reapplies visibility and loads no data.
            case 0: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.applyVisibilityState();
                return;
            }
            case 1: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.loadUserData();
                this.fragment.updateViews();
                return;
            }
            case 2: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                // The fetch is skipped when earningsText is null, because DepositInfoCallback
                // writes its result there.
                if (this.fragment.earningsText != null) {
                    Api.run(new ApiFetchTask(23), new DepositInfoCallback(this.fragment));
                    return;
                }
                return;
            }
            case 3: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.loadUserData();
                this.fragment.updateViews();
                return;
            }
            case 4:
                // The avatar is hidden and takes no layout space.
                this.fragment.avatarImage.setVisibility(View.GONE);
                return;
            default: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.loadUserData();
                this.fragment.updateViews();
                return;
            }
        }
    }
}
