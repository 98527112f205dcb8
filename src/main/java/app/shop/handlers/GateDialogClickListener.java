/*
 * Dialog button handler for the gate screen, where which, fixed when the listener is built,
 * chooses the action.
 */
package app.shop.handlers;

import android.content.DialogInterface;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.shop.ShopGateActivity;

import app.settings.actions.ApiCallTask;

public final class GateDialogClickListener implements DialogInterface.OnClickListener {
    public final int which;
    public final ShopGateActivity activity;

    public GateDialogClickListener(ShopGateActivity activity, int which) {
        this.which = which;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int i) {
        switch (which) {
            // Choice 0 records privacy agreement before the request starts, so the preference
            // stays set even if the request fails; GateLoginCallback handles the reply.
            case 0:
            Prefs.get().setPrivacyAgreed(true);
            Api.run(new ApiCallTask(15), new GateLoginCallback(activity));
            break;
            // Any other choice closes the whole task through finishAffinity.
            default:
            activity.finishAffinity();
            break;
        }
    }
}
