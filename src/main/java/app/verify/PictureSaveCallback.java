/*
 * Writes the JPEG bytes from a capture to a file in the activity's cache directory, then posts the
 * outcome to the activity's main handler. On success a TaskRunnable of kind 10 carries the
 * absolute path; on failure a CameraRunnable of kind 2 re-arms capture.
 */
package app.verify;

import android.hardware.Camera;
import android.os.Handler;

import com.zennerix.app.ui.verify.CameraActivity;

import app.order.TaskRunnable;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the captured JPEG to the cache directory and reports the result on the main handler.
 */
public final class PictureSaveCallback implements Camera.PictureCallback {

    public final CameraActivity activity;

    public PictureSaveCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPictureTaken(final byte[] bytes, Camera camera) {
        CameraActivity a = this.activity;
        File out = new File(a.getCacheDir(),
                "verify_" + a.kind + "_" + System.currentTimeMillis() + ".jpg");
        String written;
        try (FileOutputStream fos = new FileOutputStream(out)) {
            fos.write(bytes);
            written = out.getAbsolutePath();
        } catch (Exception e) {
            // Any write error leaves written null, which selects the failure runnable below.
            written = null;
        }
        Handler handler = a.mainHandler;
        if (written == null) {
            handler.post(new CameraRunnable(a, 2));
        } else {
            handler.post(new TaskRunnable(10, a, written));
        }
    }
}
