/*
 * Runs a full-screen capture page for either an ID-card photo or a face liveness check, chosen by
 * the "kind" extra. onCreate wires the views and texts, while the surface callbacks and
 * onResume/onPause open and release the single Camera kept in the camera field. In face mode the
 * front camera supplies two signals: onPreviewFrame turns sampled brightness changes into
 * motionScore, and onFaceDetection sets faceDetected with a short grace period. Both post a
 * CameraRunnable to the main thread. refreshLiveness auto-captures once both signals hold past
 * stableDeadline, capturePhoto serves manual and automatic shots, and the capturing flag blocks
 * overlapping takePicture calls.
 */
package com.zennerix.app.ui.verify;

import app.verify.CameraClickListener;
import app.verify.CameraRunnable;
import app.verify.PictureSaveCallback;
import app.util.ToastUtils;

import com.zennerix.app.R;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * 拍照校验页面：
 *   · 证件照：使用相机拍摄（Camera.takePicture）；
 *   · 人脸核验：用 {@link android.hardware.Camera.FaceDetectionListener} 检测人脸
 *     + 预览帧亮度差分估算活体动作，通过后自动拍摄。
 */
@SuppressWarnings("deprecation")
public class CameraActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, Camera.FaceDetectionListener {

    public static final int FLAG_NONE;

    static {
        FLAG_NONE = 0;
    }

    public static final String EXTRA_KIND = "kind";

    /**
     * Capture target from EXTRA_KIND: "face" selects face mode, "idHand" and "idBack" choose their
     * own texts, and anything else, including a missing extra, gets the front-side texts.
     */
    public String kind = "idFront";
    public boolean faceMode;

    public SurfaceView surfaceView;
    public GuideView guideView;
    public TextView titleView, hintView, statusView;
    public View captureButton, errorView, backButton;

    public Camera camera;
    public Camera.Size previewSize;
    /**
     * capturing is set while a takePicture call is in flight and blocks new shots; stillPending
     * means one automatic capture may still fire during the current preview run.
     */
    public boolean capturing, stillPending;
    /**
     * Time in ms after which refreshLiveness may auto-capture; it is -1 until startPreview sets
     * it, and the > 0 check in refreshLiveness skips that state.
     */
    public long stableDeadline = -1;

    // 活体：预览灰度帧差分估算动作幅度
    public float[] lastSample;
    /**
     * Time of the frame stored in lastSample; a new comparison runs only after 350 ms have passed
     * since then.
     */
    public long lastSampleTime;
    /**
     * Mean absolute brightness change between two samples, scaled to 0..1; volatile because
     * onPreviewFrame writes it and refreshLiveness and capturePhoto read it.
     */
    public volatile double motionScore;
    public volatile boolean faceDetected;
    /** Whether the camera detects faces; without it only the motion is checked. */
    public boolean faceSupported;
    /**
     * Time of the last callback that reported a face, used for the 900 ms grace period in
     * onFaceDetection.
     */
    public long lastFaceTime;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        kind = getIntent().getStringExtra(EXTRA_KIND);
        if (kind == null) kind = "idFront";
        faceMode = "face".equals(kind);

        surfaceView = findViewById(R.id.cam_surface);
        guideView = findViewById(R.id.guide_view);
        titleView = findViewById(R.id.cam_title);
        hintView = findViewById(R.id.cam_hint);
        statusView = findViewById(R.id.cam_status);
        captureButton = findViewById(R.id.btn_capture);
        errorView = findViewById(R.id.error_group);
        backButton = findViewById(R.id.btn_back);

        backButton.setOnClickListener(new CameraClickListener(this, 0));
        captureButton.setOnClickListener(new CameraClickListener(this, 1));

        if (faceMode) {
            // “上线开工”场景使用对应文案
            boolean golineMode = "goonline".equals(getIntent().getStringExtra("scene"));
            titleView.setText(golineMode ? "上线开工核验" : "人脸活体识别");
            guideView.setGuideMode(GuideView.MODE_FACE);
            String action = getIntent().getStringExtra("actionText");
            if (golineMode) {
                // An empty or missing actionText falls back to the default prompt.
                hintView.setText((action != null && !action.isEmpty() ? action : "请正对镜头") + "\n核验通过即可上线接单");
            } else {
                hintView.setText(action != null && !action.isEmpty() ? action : "请正对镜头，按提示完成动作");
            }
        } else if ("idHand".equals(kind)) {
            titleView.setText("拍摄手持身份证照片");
            guideView.setGuideMode(GuideView.MODE_ID);
            hintView.setText("请本人出镜，手持身份证人像面朝镜头，保持人脸与证件清晰");
        } else {
            titleView.setText("idBack".equals(kind) ? "拍摄身份证国徽面" : "拍摄身份证人像面");
            guideView.setGuideMode(GuideView.MODE_ID);
            hintView.setText("将身份证放入取景框，保持光线充足、四角对齐");
        }
        // The preview needs a surface, so the camera is opened from surfaceCreated; onResume
        // covers a return to the page when the surface already exists.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Opens nothing while a camera is still held or no surface exists; openCamera also returns
        // early when camera is already set.
        if (camera == null && surfaceView.getHolder().getSurface() != null) {
            openCamera();
        }
    }

    @Override
    public final void onPause() {
        // Releasing here stops preview and face callbacks while the page is in the background;
        // surfaceCreated or onResume opens the camera again.
        releaseCamera();
        super.onPause();
    }

    // ---------- 相机生命周期 ----------

    public final void openCamera() {
        if (camera != null) return;
        try {
            // Picks the first camera whose facing matches the mode; if none matches but at least
            // one camera exists, camera 0 is used, and with no cameras the exception path shows
            // the error group.
            int targetFacing = faceMode ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            int camId = -1;
            int num = Camera.getNumberOfCameras();
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < num; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == targetFacing) {
                    camId = i;
                    break;
                }
            }
            if (camId < 0 && num > 0) camId = 0;
            if (camId >= 0) camera = Camera.open(camId);
            else throw new Exception("no camera");
        } catch (Exception e) {
            errorView.setVisibility(View.VISIBLE);
            captureButton.setVisibility(View.GONE);
            hintView.setText("相机未打开：" + (faceMode ? "请允许相机权限后重试" : "请检查相机权限，并在系统设置中允许后重试"));
            statusView.setText("");
            return;
        }

        Camera.Parameters p = camera.getParameters();
        // 预览尺寸：接近 640x480
        previewSize = chooseBestSize(640, 480, p.getSupportedPreviewSizes());
        p.setPreviewSize(previewSize.width, previewSize.height);
        // 拍照尺寸：接近 1280x960
        Camera.Size picSize = chooseBestSize(1280, 960, p.getSupportedPictureSizes());
        p.setPictureSize(picSize.width, picSize.height);
        List<String> focusModes = p.getSupportedFocusModes();
        if (focusModes != null) {
            if (faceMode && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (!faceMode && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                p.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        camera.setParameters(p);
        // Rotation is fixed at 90 degrees for the portrait layout and is not derived from the
        // camera's mounting orientation.
        camera.setDisplayOrientation(90);
        // The face listener is only registered when the hardware reports it can detect at least
        // one face. Otherwise faceDetected stays false and only the motion is checked.
        faceSupported = p.getMaxNumDetectedFaces() > 0;
        if (faceMode && faceSupported) {
            camera.setFaceDetectionListener(this);
        } else if (faceMode) {
            statusView.setText("本机不支持人脸检测，将仅校验活体动作");
        }

        // 预览帧回调（用于活体帧差分）
        byte[] buf = new byte[previewSize.width * previewSize.height * 3 / 2];
        camera.addCallbackBuffer(buf);
        camera.setPreviewCallbackWithBuffer(this);

        // A failure to attach the surface is ignored here; surfaceChanged sets the display again
        // and reports its own failure.
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (Exception ignored) {
        }
        startPreview();
    }

    /** 在目标分辨率上选最接近的尺寸（宽度接近、比例一致优先） */
    public static Camera.Size chooseBestSize(int targetW, int targetH, List<Camera.Size> sizes) {
        Camera.Size best = null;
        long bestScore = Long.MAX_VALUE;
        for (Camera.Size s : sizes) {
            // The score is the cross-multiplied aspect mismatch plus ten times the width gap, so
            // the ratio dominates: for a 640x480 target, 720x480 scores 38400 + 800 = 39200,
            // 640x360 scores 76800 + 0 and an exact 640x480 scores 0. The long products avoid
            // overflow.
            long ratioDiff = Math.abs((long) s.width * targetH - (long) targetW * s.height);
            long areaDiff = Math.abs(s.width - targetW) * 10L + ratioDiff;
            if (areaDiff < bestScore) {
                bestScore = areaDiff;
                best = s;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    public final void releaseCamera() {
        if (camera == null) return;
        try {
            camera.setPreviewCallbackWithBuffer(null);
            if (faceMode) camera.stopFaceDetection();
            camera.stopPreview();
        } catch (Exception ignored) {
        }
        camera.release();
        camera = null;
        // Clearing stillPending stops any auto capture until startPreview arms it again.
        stillPending = false;
    }

    public final void startPreview() {
        if (camera == null) return;
        camera.startPreview();
        if (faceMode) {
            try {
                camera.startFaceDetection();
            } catch (Exception ignored) {
            }
            // Each preview start re-arms the auto capture and requires 1.2 s of steady face and
            // motion before it may fire.
            stableDeadline = System.currentTimeMillis() + 1200;
            stillPending = true;
        }
    }

    // ---------- 拍摄 ----------

    public final void capturePhoto() {
        // In face mode a face is required only where detection is supported, and motionScore must
        // reach 0.020, the same threshold refreshLiveness uses (about 5 grey levels of average
        // change).
        if (camera == null || capturing) return;
        if (faceMode) {
            if (faceSupported && !faceDetected) {
                ToastUtils.showToast(this, "未检测到人脸，请正对镜头重试");
                return;
            }
            if (motionScore < 0.020) {
                ToastUtils.showToast(this, "未检测到活体动作，请真人出镜并完成动作");
                return;
            }
        }
        // The button is disabled before takePicture so that extra taps cannot start a second shot;
        // in this class only the failure branch below clears capturing and enables the button
        // again.
        capturing = true;
        captureButton.setEnabled(false);
        try {
            // The third argument is the JPEG callback, so PictureSaveCallback receives the
            // compressed image; the shutter and raw callbacks are not used.
            camera.takePicture(null, null, new PictureSaveCallback(this));
        } catch (Exception e) {
            capturing = false;
            captureButton.setEnabled(true);
            ToastUtils.showToast(this, "拍摄失败，请重试");
        }
    }

    // ---------- SurfaceHolder.Callback ----------

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera == null) return;
        // Preview must stop before parameters and display change. The size chosen in openCamera is
        // applied again instead of the surface's width and height, and startPreview restarts face
        // detection and resets the deadline.
        camera.stopPreview();
        Camera.Parameters p = camera.getParameters();
        p.setPreviewSize(previewSize.width, previewSize.height);
        camera.setParameters(p);
        try {
            camera.setPreviewDisplay(holder);
        } catch (Exception e) {
            ToastUtils.showToast(this, "预览启动失败");
            return;
        }
        startPreview();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    // ---------- 预览回调：灰度帧差分估算活体 ----------

    private static final int GRID_ROWS = 30;  // 采样网格行数
    private static final int GRID_COLS = 40;  // 采样网格列数
    private static final int SAMPLE_MS = 350;

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null) return;
        int w = previewSize.width, h = previewSize.height;
        float[] s = new float[GRID_ROWS * GRID_COLS];
        // 取画面中部区域采样
        int x0 = (int) (w * 0.20f), x1 = (int) (w * 0.80f);
        int y0 = (int) (h * 0.15f), y1 = (int) (h * 0.85f);
        for (int gy = 0; gy < GRID_ROWS; gy++) {
            int py = y0 + (y1 - y0) * gy / GRID_ROWS;
            for (int gx = 0; gx < GRID_COLS; gx++) {
                int px = x0 + (x1 - x0) * gx / GRID_COLS;
                int idx = py * w + px;
                s[gy * GRID_COLS + gx] = (idx >= 0 && idx < data.length) ? (data[idx] & 0xFF) : 0;
            }
        }
        long now = System.currentTimeMillis();
        float[] last = lastSample;
        // Frames that arrive within 350 ms of the stored sample are skipped and do not replace it,
        // so each score compares two samples at least 350 ms apart rather than consecutive frames.
        if (last != null && now - lastSampleTime >= SAMPLE_MS) {
            double diff = 0;
            if (last.length == s.length && last.length != 0) {
                for (int i = 0; i < last.length; i++) diff += Math.abs(last[i] - s[i]);
                // Dividing by the cell count and by 255 maps the mean absolute change to 0..1; a
                // sample of a different or zero length leaves diff at 0.
                diff = diff / last.length / 255.0;
            }
            motionScore = diff;
            lastSample = s;
            lastSampleTime = now;
            // View updates go through mainHandler, which runs on the main looper.
            mainHandler.post(new CameraRunnable(this, 0));
        } else if (last == null) {
            // 首帧只记录，不计算位移
            lastSample = s;
            lastSampleTime = now;
        }
        if (camera != null) {
            try {
                // setPreviewCallbackWithBuffer delivers a frame only into a queued buffer, so
                // without this return the callbacks stop once the single buffer is used.
                camera.addCallbackBuffer(data);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final void onFaceDetection(Camera.Face[] faces, Camera camera) {
        boolean has = faces != null && faces.length > 0;
        if (has) lastFaceTime = System.currentTimeMillis();
        // 短暂容错：刚丢失人脸 900ms 内仍算作检测到（避免抖动误判）
        faceDetected = has || (System.currentTimeMillis() - lastFaceTime) < 900;
        mainHandler.post(new CameraRunnable(this, 1));
    }

    /**
     * Both a face (where the camera detects faces) and enough motion must hold until
     * stableDeadline. Any miss pushes the deadline 1.2 s further out. stillPending then allows a
     * single auto capture until the preview restarts.
     */
    public static void refreshLiveness(CameraActivity activity) {
        // Returns while a shot is in flight, which leaves the status text and the deadline
        // untouched.
        if (!activity.faceMode || activity.capturing) return;
        boolean live = activity.motionScore >= 0.020;
        activity.statusView.setText("活体位移 " + String.format(Locale.CHINA, "%.3f", activity.motionScore)
                + (!activity.faceSupported ? "" : activity.faceDetected ? " · 已检测到人脸" : " · 未检测到人脸"));
        // Example: with startPreview at t=0 and a steady face and motion, the first refresh after
        // t=1200 captures; a miss at t=1000 moves the deadline to t=2200.
        if ((activity.faceDetected || !activity.faceSupported) && live) {
            // 要求检测到人脸且运动幅度持续达标一段时间，再自动拍照
            if (activity.stillPending && activity.stableDeadline > 0 && System.currentTimeMillis() >= activity.stableDeadline) {
                // Clearing stillPending before capturePhoto makes this fire once; if capturePhoto
                // rejects or fails, nothing retries until a miss or a preview restart re-arms it.
                activity.stillPending = false;
                activity.hintView.setText("活体通过，正在拍摄…");
                activity.capturePhoto();
            }
        } else {
            activity.stillPending = true;
            activity.stableDeadline = System.currentTimeMillis() + 1200;
        }
    }

}
