/*
 * Handles the server's reply to a liveness-action request. On success it stores the token, prompt
 * text and issue time on VerifyActivity, shows the prompt, and opens the face camera right away.
 * On failure it turns the action label into a retry prompt and shows the server message as the
 * hint.
 */
package app.verify;

import android.graphics.Color;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.google.gson.JsonObject;

public final class LivenessActionCallback implements Api.Cb {
  public final VerifyActivity activity;

  public LivenessActionCallback(VerifyActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void ok(Object data) {
    JsonObject o = (JsonObject) data;
    // The stored token gates face submission: VerifyClickListener refuses an empty token, and
    // SubmitVerifyCallback clears it after a failed submit.
    String token = o.get("token").getAsString();
    activity.livenessToken = token;
    o.get("action").getAsString();
    activity.livenessText = o.get("text").getAsString();
    activity.livenessIssuedAt = System.currentTimeMillis();
    activity.actionView.setText(activity.livenessText);
    activity.actionHintView.setTextColor(Color.parseColor(""));
    activity.actionHintView.setText("相机即将打开，按动作完成拍摄");
    // 拿到动作后直接打开相机
    activity.openFaceCamera();
  }

  @Override
  public final void fail(String msg) {
    final VerifyActivity ctx = activity;
    ctx.actionView.setText("获取动作失败，点击重试");
    ctx.actionHintView.setTextColor(Color.parseColor(""));
    ctx.actionHintView.setText(msg);
  }
}
