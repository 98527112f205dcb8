package app.update;

import android.content.DialogInterface;

import com.zennerix.app.ui.MainActivity;

import app.ui.UpdateState;

public final class PulseUpdateListener implements DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        UpdateState updateState = MainActivity.updateState;
        int i = updateState.latestCode;
        // Cancelling skips the offered version like the later button: a positive latestCode is
        // stored as skippedCode; status is set to 1 either way.
        if (i > 0) {
            updateState.skippedCode = i;
        }
        updateState.status = 1;
    }
}
