/*
 * Opens a follow-up screen from the hall's confirm dialogs. Index 0 starts identity verification
 * and any other index starts training, both launched from the fragment held by the
 * OnlineToggleCallback.
 */
package app.data.request;

import android.content.Intent;

import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

public final class NavigateRunnable implements Runnable {
    public final int index;
    public final OnlineToggleCallback callback;

    public NavigateRunnable(OnlineToggleCallback callback, int index) {
        this.index = index;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                // requireContext needs the fragment to still be attached when the dialog button
                // runs.
                this.callback.hall.startActivity(new Intent(this.callback.hall.requireContext(), (Class<?>) VerifyActivity.class));
                return;
            default:
                this.callback.hall.startActivity(new Intent(this.callback.hall.requireContext(), (Class<?>) TrainingActivity.class));
                return;
        }
    }
}
