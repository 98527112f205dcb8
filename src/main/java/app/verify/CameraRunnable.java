/*
 * Runs one of three actions on a CameraActivity, chosen by kind: kinds 0 and 1 both call the
 * static refreshLiveness, and any other kind re-arms capture after a failed save.
 */
package app.verify;

import com.zennerix.app.ui.verify.CameraActivity;

import app.util.ToastUtils;

/**
 * Runnables posted by the verification camera screen.
 */
public final class CameraRunnable implements Runnable {

    public final int kind;
    public final CameraActivity activity;

    public CameraRunnable(CameraActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                CameraActivity.refreshLiveness(activity);
                break;
            case 1:
                CameraActivity.refreshLiveness(activity);
                break;
            default: // saving the photo failed: re-arm the capture button
                // Clearing capturing and re-enabling the button lets the user try again;
                // PictureSaveCallback posts kind 2 for this case.
                activity.capturing = false;
                activity.captureButton.setEnabled(true);
                ToastUtils.showToast(activity, "照片保存失败，请重试");
                break;
        }
    }

}
