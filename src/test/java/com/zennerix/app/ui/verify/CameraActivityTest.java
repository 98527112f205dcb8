/*
 * Opens the camera screen in face mode with a single front camera, feeds it two different preview
 * frames, and checks that capture then finishes with RESULT_OK. The shadow camera offers no face
 * detection, so the shot depends only on the change between frames.
 */
package com.zennerix.app.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;

/** The face camera: a liveness shot on a camera without face detection. */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    @Test
    public void faceShotWithoutFaceDetectionChecksMotionOnly() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registering camera 0 as front-facing gives the activity a camera to open.
        ShadowCamera.addCameraInfo(0, front);
        CameraActivity a = Robolectric.buildActivity(CameraActivity.class,
                new Intent().putExtra(CameraActivity.EXTRA_KIND, "face")).setup().get();
        // surfaceCreated is called by hand, since nothing else drives the surface here; the test
        // then reads camera and previewSize from the activity.
        a.surfaceCreated(a.surfaceView.getHolder());
        ShadowCamera camera = shadowOf(a.camera);
        // width * height * 3 / 2 is the size of a YUV 4:2:0 frame, the default preview format; a
        // 640 x 480 preview, for example, gives 460800 bytes.
        byte[] frame = new byte[a.previewSize.width * a.previewSize.height * 3 / 2];
        camera.invokePreviewCallback(frame);
        // The 400 ms pause puts time between the two frames. Filling every byte with 120 makes the
        // second frame differ from the first, whose bytes are all zero.
        Thread.sleep(400);
        Arrays.fill(frame, (byte) 120);
        camera.invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();

        a.captureButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }
}
