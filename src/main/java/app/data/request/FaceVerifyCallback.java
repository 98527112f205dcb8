/*
 * Handles the result of the liveness request made by DeferredHallAction code 6, turning it into a
 * face-camera launch for the go-online scene.
 */
package app.data.request;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.verify.CameraActivity;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;

// Opens the face camera for going online, or reports why face verification could not start.
public final class FaceVerifyCallback implements Api.Cb {
  public final HallFragment fragment;
  public FaceVerifyCallback(HallFragment fragment) { this.fragment = fragment; }

  @Override
  public final void fail(String errorText) {
    // Both handlers stop when the fragment is detached, because requireContext would throw.
    if (!fragment.isAdded()) return;
    DialogHelper.showInfoDialog(fragment.requireContext(), "⚠️", "人脸核验启动失败", errorText + "\n\n请检查网络连接后重新点击上线。");
  }

  @Override
  public final void ok(Object value) {
    if (!fragment.isAdded()) return;
    JsonObject o = (JsonObject) value;
    // The response must contain "token"; "text" is optional and falls back to a default prompt.
    String token = o.get("token").getAsString();
    String actionText = o.has("text") ? o.get("text").getAsString() : "请正对镜头";
    Intent i = new Intent(fragment.requireContext(), CameraActivity.class)
        .putExtra("kind", "face").putExtra("scene", "goonline").putExtra("actionText", actionText)
        .putExtra("faceToken", token);
    // The camera result returns through the fragment's faceLauncher.
    this.fragment.faceLauncher.launch(i);
  }
}
