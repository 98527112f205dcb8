/*
 * Walks the user through real-name verification in three steps held in step: details, ID photos,
 * then either a face check or a manual handheld-ID review chosen by mode. renderStep redraws
 * cards, step line and submit label from step and mode, and onInputChanged decides whether submit
 * is enabled. All photos come back through one camera launcher, and pendingRequest, set before
 * each launch, tells onPhoto which slot to fill. Face capture needs a liveness token younger than
 * five minutes, fetched by loadLivenessAction. State is fetched on creation and again after
 * applyVerification.
 */
package com.zennerix.app.ui.verify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.VerifyState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.data.request.ApiFetchTask;
import app.shop.handlers.ActionClickListener;
import app.shop.handlers.DataFetchTask;
import app.update.DocLinkSpan;
import app.util.ToastUtils;
import app.verify.LivenessActionCallback;
import app.verify.VerifyClickListener;
import app.verify.VerifyDialogClickListener;
import app.verify.VerifyStateCallback;
import app.verify.VerifyTextWatcher;

/** 实名认证：姓名与证件号 → 身份证正反面 → 人脸活体或手持证件人工审核；可用时提供测试通道。 */
public class VerifyActivity extends AppCompatActivity {
    public static final int CLASS_INIT = 0;
    /** 动作令牌有效期，过期后重新获取动作。 */
    private static final long LIVENESS_TTL_MS = 5 * 60_000L;

    /**
     * Latest server state; null until a state result arrives, and when it says verified or not
     * submittable, onInputChanged leaves the button alone.
     */
    public VerifyState state;
    /**
     * Current step from 0 to 2; renderStep shows only the card matching this value.
     */
    public int step;
    /**
     * Holds only "face" or "manual", because switchMode maps any other value to "face".
     */
    public String mode = "face";
    public boolean agreed;
    public boolean sandboxEntryAdded;
    public EditText realNameInput, idNoInput;
    public Bitmap idFrontPhoto, idBackPhoto, manualPhoto, facePhoto;
    public String frontImagePath, backImagePath, faceImagePath, manualImagePath;
    /**
     * Filled by onPhoto after a face capture with the mode "liveness", the ticket and a sign
     * string; empty until then.
     */
    public String verifyMode = "", verifyTicket = "", verifySign = "";
    public String livenessToken = "";
    public String livenessText = "";
    /**
     * Issue time in System.currentTimeMillis units, compared with LIVENESS_TTL_MS in
     * openFaceCamera.
     */
    public long livenessIssuedAt;
    public TextView actionView, actionHintView, submitButton, statusView, stepsView;
    public LinearLayout stepOneCard, stepTwoCard, stepThreeCard, resultCard;
    public View facePanel, manualPanel, descView, agreeView;
    public ImageView frontImage, backImage, faceImage, handImage;
    public ActivityResultLauncher<Intent> cameraLauncher;
    /** 正在拍摄的照片：101 人像面、102 国徽面、103 人脸、104 手持证件。 */
    public int pendingRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        ToastUtils.applyInsets(this, findViewById(R.id.v_top_bar), 0);
        // Registered in onCreate, as the Activity Result API requires before the activity starts;
        // cancelled or data-less results are dropped without calling onPhoto.
        cameraLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) onPhoto(result.getData());
        });

        realNameInput = findViewById(R.id.v_real_name);
        idNoInput = findViewById(R.id.v_id_no);
        stepOneCard = findViewById(R.id.v_card_1);
        stepTwoCard = findViewById(R.id.v_card_2);
        stepThreeCard = findViewById(R.id.v_card_3);
        resultCard = findViewById(R.id.v_result);
        facePanel = findViewById(R.id.v_face_panel);
        manualPanel = findViewById(R.id.v_manual_panel);
        actionView = findViewById(R.id.v_action);
        actionHintView = findViewById(R.id.v_action_hint);
        statusView = findViewById(R.id.v_status);
        stepsView = findViewById(R.id.v_steps);
        submitButton = findViewById(R.id.v_submit);
        descView = findViewById(R.id.v_3_desc);
        agreeView = findViewById(R.id.v_3_agree);
        frontImage = findViewById(R.id.v_front_img);
        backImage = findViewById(R.id.v_back_img);
        faceImage = findViewById(R.id.v_face_img);
        handImage = findViewById(R.id.v_hand_img);

        findViewById(R.id.v_back).setOnClickListener(new VerifyClickListener(this, 0));
        findViewById(R.id.v_front_box).setOnClickListener(new VerifyClickListener(this, 1));
        findViewById(R.id.v_back_box).setOnClickListener(new VerifyClickListener(this, 2));
        handImage.setOnClickListener(new VerifyClickListener(this, 3));
        // The action text and the face image share code 4, so tapping either one starts the same
        // action.
        actionView.setOnClickListener(new VerifyClickListener(this, 4));
        faceImage.setOnClickListener(new VerifyClickListener(this, 4));
        findViewById(R.id.v_to_manual).setOnClickListener(new VerifyClickListener(this, 5));
        findViewById(R.id.v_to_face).setOnClickListener(new VerifyClickListener(this, 6));
        submitButton.setOnClickListener(new VerifyClickListener(this, 7));
        realNameInput.addTextChangedListener(new VerifyTextWatcher(this, 0));
        idNoInput.addTextChangedListener(new VerifyTextWatcher(this, 1));

        View box = findViewById(R.id.v_agree_box);
        // The agreement box uses ActionClickListener code 12 and receives the box view itself.
        box.setOnClickListener(new ActionClickListener(12, this, box));
        TextView agreeText = findViewById(R.id.v_agree_text);
        SpannableStringBuilder sb = new SpannableStringBuilder("我已阅读并同意");
        // start is taken after the prefix, so the link span covers only the appended rule title.
        int start = sb.length();
        sb.append("《实名认证与人脸识别规则》");
        sb.setSpan(new DocLinkSpan(this, "实名认证与人脸识别规则", "https://app.example/verify-rules", 3), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(sb);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        step = 0;
        renderStep();
        // renderStep has just run onInputChanged, which could have enabled the button, so it is
        // disabled again while the state is read.
        submitButton.setEnabled(false);
        statusView.setText("正在读取认证状态…");
        Api.run(new ApiFetchTask(19), new VerifyStateCallback(this));
    }

    public final void setSubmitText(String text) {
        if (text == null || text.isEmpty()) {
            // Empty text selects the default: "下一步" before step 2, then the submit label of the
            // current mode; e.g. step 2 in manual mode gives "提交人工审核".
            text = step < 2 ? "下一步" : ("manual".equals(mode) ? "提交人工审核" : "提交认证");
        }
        submitButton.setText(text);
    }

    public final void renderStep() {
        // The result card is always hidden on redraw; each step card is visible only on its own
        // step.
        resultCard.setVisibility(View.GONE);
        stepOneCard.setVisibility(step == 0 ? View.VISIBLE : View.GONE);
        stepTwoCard.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        stepThreeCard.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        boolean manual = "manual".equals(mode);
        facePanel.setVisibility(manual ? View.GONE : View.VISIBLE);
        manualPanel.setVisibility(manual ? View.VISIBLE : View.GONE);
        descView.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        agreeView.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        submitButton.setVisibility(View.VISIBLE);
        // Only the third step's name depends on the mode.
        String[] names = {"填写信息", "拍摄证件", manual ? "人工审核" : "人脸核验"};
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            if (i > 0) s.append("  ›  ");
            // Each step gets a marker: ● for the current one, ✓ for earlier ones, ○ for later
            // ones; e.g. step 1 in face mode gives "✓ 填写信息  ›  ● 拍摄证件  ›  ○ 人脸核验".
            s.append(i == step ? "●" : (i < step ? "✓" : "○")).append(' ').append(names[i]);
        }
        stepsView.setText(s.toString());
        // Every redraw resets the label, clears the status line and rechecks whether submit is
        // enabled.
        setSubmitText("");
        statusView.setText("");
        onInputChanged(this);
    }

    public final void switchMode(String newMode) {
        mode = "manual".equals(newMode) ? "manual" : "face";
        renderStep();
    }

    /** 拍证件照或手持证件照。 */
    public final void capturePhoto(int requestCode, String kind, String hint) {
        // Must be set before launching because onPhoto reads it to pick the slot; a second launch
        // before the first returns overwrites it.
        pendingRequest = requestCode;
        Intent i = new Intent(this, CameraActivity.class).putExtra(CameraActivity.EXTRA_KIND, kind);
        // The hint is added only when non-empty, so the camera gets no "actionText" extra
        // otherwise.
        if (hint != null && !hint.isEmpty()) i.putExtra("actionText", hint);
        cameraLauncher.launch(i);
    }

    public final void openFaceCamera() {
        // An empty token, or one older than 300,000 ms, fetches a new action instead; e.g. a token
        // issued 301,000 ms ago triggers a reload, and this call does not open the camera.
        if (livenessToken.isEmpty() || System.currentTimeMillis() - livenessIssuedAt > LIVENESS_TTL_MS) {
            loadLivenessAction();
            return;
        }
        // 103 marks a face capture so that onPhoto records the liveness data.
        pendingRequest = 103;
        cameraLauncher.launch(new Intent(this, CameraActivity.class)
                .putExtra(CameraActivity.EXTRA_KIND, "face")
                .putExtra("scene", "verify")
                .putExtra("actionText", livenessText)
                .putExtra("faceToken", livenessToken));
    }

    public final void loadLivenessAction() {
        // Clearing the token first means a tap on the face action before the new one arrives goes
        // back to fetching rather than opening the camera.
        livenessToken = "";
        actionView.setText("正在获取核验动作…");
        actionHintView.setText("");
        Api.run(new DataFetchTask(10), new LivenessActionCallback(this));
    }

    public final void showFaceConsentDialog() {
        // The dialog can't be closed by back or an outside tap; the buttons pass code 2 to agree,
        // 0 to switch to manual and 1 for the privacy policy.
        new AlertDialog.Builder(this)
                .setTitle("人脸识别授权")
                .setMessage("我们将使用相机采集您的人脸信息，仅用于本次实名认证的本人核验，核验照片用后删除，不用于其他目的。\n\n您可以拒绝，改用手持身份证照片人工审核。")
                .setCancelable(false)
                .setPositiveButton("同意并开始", new VerifyDialogClickListener(this, 2))
                .setNegativeButton("改用人工审核", new VerifyDialogClickListener(this, 0))
                .setNeutralButton("隐私政策", new VerifyDialogClickListener(this, 1))
                .show();
    }

    private void onPhoto(Intent data) {
        String path = data.getStringExtra("path");
        // A result without a "path" extra changes nothing, not even the enabled state.
        if (path == null) return;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // inSampleSize 4 decodes at a quarter of each side, one sixteenth of the pixels; e.g.
        // 4000x3000 becomes 1000x750.
        o.inSampleSize = 4;
        Bitmap bmp = BitmapFactory.decodeFile(path, o);
        // A failed decode still yields a 1x1 bitmap, so the slot is filled and the path is stored.
        if (bmp == null) bmp = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        switch (pendingRequest) {
            case 101:
                idFrontPhoto = bmp;
                frontImagePath = path;
                frontImage.setImageBitmap(bmp);
                break;
            case 102:
                idBackPhoto = bmp;
                backImagePath = path;
                backImage.setImageBitmap(bmp);
                break;
            case 103: {
                facePhoto = bmp;
                faceImagePath = path;
                faceImage.setImageBitmap(bmp);
                // Missing extras default to motion 0 and no face found.
                double motion = data.getDoubleExtra("motion", 0);
                boolean faceFound = data.getBooleanExtra("faceFound", false);
                String token = data.getStringExtra("faceToken");
                verifyMode = "liveness";
                // The token returned by the camera wins; otherwise the token the camera was
                // launched with is used.
                verifyTicket = token != null && !token.isEmpty() ? token : livenessToken;
                // Locale.US keeps a dot as the decimal separator; e.g. motion 0.12345 with a face
                // found gives "motion=0.123;face=1".
                verifySign = String.format(Locale.US, "motion=%.3f;face=%d", motion, faceFound ? 1 : 0);
                actionView.setText("已完成活体拍摄，点击可重拍");
                actionHintView.setText("");
                break;
            }
            case 104:
                manualPhoto = bmp;
                manualImagePath = path;
                handImage.setImageBitmap(bmp);
                break;
            // An unknown request code drops the decoded bitmap, but the button state is still
            // rechecked below.
            default:
                break;
        }
        onInputChanged(this);
    }

    public final int dp(float v) {
        return ToastUtils.dp(this, v);
    }

    public final View iconView(String icon) {
        TextView tv = new TextView(this);
        tv.setText(icon);
        tv.setTextSize(44);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    public final View titleView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(18);
        tv.setTypeface(Typeface.DEFAULT_BOLD);
        tv.setTextColor(0xFF13201F);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(10), 0, dp(6));
        return tv;
    }

    public final View lineView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(0xFF5F677A);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(2), 0, dp(2));
        // A null or empty line is hidden entirely so it takes no space in the layout.
        if (text == null || text.isEmpty()) tv.setVisibility(View.GONE);
        return tv;
    }

    public final View hintView(String text) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextSize(12);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, dp(10), 0, 0);
        if (text == null || text.isEmpty()) tv.setVisibility(View.GONE);
        return tv;
    }

    public static String formatTime(long ts) {
        // Zero or negative timestamps mean no time and give an empty string.
        if (ts <= 0) return "";
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(ts));
    }

    /** 第一步两项都填了才能点下一步；其后各步由按钮自行校验。 */
    public static void onInputChanged(VerifyActivity a) {
        // A null state, before the first result, does not block the check; a verified or
        // non-submittable state returns without touching the button.
        if (a.state != null && (a.state.verified || !a.state.canSubmit)) return;
        if (a.step == 0) {
            // trim makes whitespace-only input count as empty; a disabled button is shown at half
            // alpha.
            boolean filled = a.realNameInput.getText().toString().trim().length() > 0
                    && a.idNoInput.getText().toString().trim().length() > 0;
            a.submitButton.setEnabled(filled);
            a.submitButton.setAlpha(filled ? 1f : 0.5f);
        } else {
            // From step 1 on the button is always enabled, because those steps are checked when it
            // is pressed.
            a.submitButton.setEnabled(true);
            a.submitButton.setAlpha(1f);
        }
    }

    /** 提交结果：通过即记为已实名，然后按服务端状态重绘（通过 / 审核中 / 驳回）。 */
    public static void applyVerification(VerifyActivity a, JsonObject verification, boolean sandbox) {
        // A null object, a missing key or a JSON null all give an empty status.
        String status = verification != null && verification.has("status") && !verification.get("status").isJsonNull()
                ? verification.get("status").getAsString() : "";
        // "approved", "pass" or sandbox mark the cached user as verified when one is loaded;
        // "pending" only shows a toast, and any other status changes nothing locally.
        if ("approved".equals(status) || "pass".equals(status) || sandbox) {
            if (Api.me != null) Api.me.verified = true;
        } else if ("pending".equals(status)) {
            ToastUtils.show(a, "资料已提交，等待人工审核");
        }
        a.statusView.setText("");
        // The state is refetched in every case so the screen redraws from the server's answer.
        Api.run(new ApiFetchTask(19), new VerifyStateCallback(a));
    }
}
