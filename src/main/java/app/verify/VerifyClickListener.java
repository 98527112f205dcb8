/*
 * Routes every click on the verification screen by the action code fixed at construction: going
 * back, taking each ID photo, opening the face camera, switching between manual and face modes,
 * advancing the three-step form, opening onboarding, and starting the test channel. The step
 * handler validates the current step's inputs, advances VerifyActivity.step and re-renders. At
 * step 2 it builds the submission task with a SubmitVerifyCallback. Face actions check the stored
 * face consent first and show the consent dialog when it is missing.
 */
package app.verify;

import android.content.Intent;
import android.view.View;

import app.data.claim.PriceOrVerifyTask;
import app.text.TextUtil;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.verify.VerifyActivity;
import androidx.appcompat.app.AlertDialog;
import app.util.ToastUtils;

/** Click handlers of VerifyActivity, chosen by action. */
public final class VerifyClickListener implements View.OnClickListener {
  public final VerifyActivity activity;
  /**
   * Codes 0 to 8 select a case below; any other value, such as the 9 set by VerifyStateCallback,
   * runs the test-channel entry.
   */
  public final int action;

  public VerifyClickListener(VerifyActivity activity, int action) {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final void onClick(View v) {
    switch (action) {
      case 0: // back
        activity.finish();
        return;
      case 1: // upFront
        activity.capturePhoto(101, "idFront", "");
        return;
      case 2: // upBack
        activity.capturePhoto(102, "idBack", "");
        return;
      case 3: // upHand
        activity.capturePhoto(104, "idHand", "");
        return;
      case 4:
        // Without stored consent the camera stays closed; the dialog's accept button records
        // consent and loads a liveness action.
        if (Prefs.get().isFaceConsent()) {
          activity.openFaceCamera();
        } else {
          activity.showFaceConsentDialog();
        }
        return;
      case 5: // switch
        activity.switchMode("manual");
        return;
      case 6: // switch
        // Without consent the mode stays unchanged until the dialog's accept button switches to
        // face mode itself.
        if (Prefs.get().isFaceConsent()) {
          activity.switchMode("face");
        } else {
          activity.showFaceConsentDialog();
        }
        return;
      case 7:
        {
          // 下一步：每步校验 → 提交
          int s = activity.step;
          String err = "";
          if (s == 0) {
            err = IdCardValidator.checkRealName(activity.realNameInput.getText().toString());
            if (err.isEmpty()) {
              // The ID number is parsed only after the name passes, so each tap reports at most
              // one error.
              IdCardResult r = IdCardValidator.parseIdCard(activity.idNoInput.getText().toString());
              if (r.valid) {
                activity.step = 1;
                activity.renderStep();
                return;
              } else {
                err = r.message;
              }
            }
          } else if (s == 1) {
            if (activity.idFrontPhoto == null) {
              err = "请拍摄身份证人像面";
            } else if (activity.idBackPhoto == null) {
              err = "请拍摄身份证国徽面";
            } else {
              activity.step = 2;
              activity.renderStep();
              // Entering step 2 in face mode without consent prompts for consent immediately,
              // before any face action is tried.
              if ("face".equals(activity.mode) && !Prefs.get().isFaceConsent()) {
                activity.showFaceConsentDialog();
              }
              return;
            }
          } else { // step 2
            // Missing photos return with their own toast here. When the agreement is unchecked,
            // control falls through to the shared toast at the end.
            if ("manual".equals(activity.mode)) {
              if (activity.manualPhoto == null) {
                ToastUtils.show(activity, "");
                return;
              }
            } else if (activity.facePhoto == null) {
              err = "请点击上方动作，完成人脸活体拍摄";
              ToastUtils.show(activity, err);
              return;
            }
            // The photo checks are repeated here, and the face path also needs a liveness token,
            // which a failed submit clears.
            if (activity.agreed) {
              final boolean manual = "manual".equals(activity.mode);
              if (manual) {
                if (activity.manualPhoto == null) {
                  ToastUtils.show(activity, "");
                  return;
                }
              } else if (activity.facePhoto == null) {
                ToastUtils.show(activity, "");
                return;
              } else if (activity.livenessToken.isEmpty()) {
                ToastUtils.show(activity, "");
                return;
              }
              // 提交审核
              final String rn = TextUtil.textOf(activity.realNameInput);
              // The ID number is trimmed and upper-cased, so an entry ending in a lowercase x is
              // sent ending in X.
              final String id = activity.idNoInput.getText().toString().trim().toUpperCase();
              // The button stays disabled until SubmitVerifyCallback re-enables it on either
              // outcome.
              activity.submitButton.setEnabled(false);
              activity.setSubmitText("");
              activity.statusView.setText("资料上传中，请勿退出");
              Api.run(
                  new PriceOrVerifyTask(activity, manual, rn, id),
                  new SubmitVerifyCallback(activity, manual));
              return;
            }
          }
          ToastUtils.show(activity, err);
          return;
        }
      case 8:
        activity.startActivity(new Intent(activity, OnboardingActivity.class));
        return;
      default:
        {
          // 测试通道：校验姓名与证件号后弹窗确认
          String rn = TextUtil.textOf(activity.realNameInput);
          String id = activity.idNoInput.getText().toString().trim().toUpperCase();
          if (rn.isEmpty()) {
            activity.realNameInput.setText("");
            rn = "";
          }
          if (id.isEmpty()) {
            activity.idNoInput.setText("");
            id = "";
          }
          String err = IdCardValidator.checkRealName(rn);
          if (!err.isEmpty()) {
            ToastUtils.show(activity, err);
          } else {
            IdCardResult result = IdCardValidator.parseIdCard(id);
            if (!result.valid) {
              ToastUtils.show(activity, result.message);
            } else {
              AlertDialog.Builder builder = new AlertDialog.Builder(activity);
              builder.setTitle("使用测试通道");
              builder.setMessage(
                  "将跳过身份证拍照与人脸活体，直接用姓名 + 证件号完成实名认证。\n\n仅开发/测试环境有效，正式环境会被服务端拒绝。");
              builder.setNegativeButton("", null);
              // The listener receives the name and ID number exactly as checked above, so the
              // request carries the validated values.
              builder.setPositiveButton(
                  "",
                  new SandboxConfirmListener(activity, rn, id));
              builder.show();
            }
          }
          return;
        }
    }
  }
}
