/*
 * Handles clicks on the verification camera screen, where kind picks between closing the activity
 * and capturing a photo.
 */
package app.verify;

import android.view.View;

import com.zennerix.app.ui.verify.CameraActivity;

/**
 * Click handlers for the verification camera screen: close or capture.
 */
public final class CameraClickListener implements View.OnClickListener {

    public final int kind;
    public final CameraActivity activity;

    public CameraClickListener(CameraActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any kind other than 0 falls through to capture, so only 0 closes the screen.
        switch (kind) {
            case 0: // close
                activity.finish();
                break;
            default: // capture
                activity.capturePhoto();
                break;
        }
    }
}
