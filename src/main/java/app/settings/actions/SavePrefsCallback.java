/*
 * Reports the outcome of saving message preferences. Success shows a short toast; failure shows an
 * info dialog with the server message, or a network hint when that message is null or empty.
 * Unlike the deletion callbacks, it does not refresh the activity.
 */
package app.settings.actions;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;

/**
 * 保存消息偏好后回调。
 */
public final class SavePrefsCallback implements Api.Cb {

    public final SettingsActivity activity;

    public SavePrefsCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(final Object obj) {
        JsonObject res = (JsonObject) obj;
        Toast.makeText(activity, "已保存，立即生效", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void fail(final String msg) {
        DialogHelper.showInfoDialog(activity, "⚠️", "保存失败", msg == null || msg.isEmpty() ? "请检查网络后重试" : msg);
    }
}
