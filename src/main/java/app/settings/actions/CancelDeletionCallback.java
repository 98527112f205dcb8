/*
 * Handles the result of cancelling an account deletion. Success shows a long toast and refreshes
 * the activity. Failure shows an info dialog with the server message, or a network hint when that
 * message is null or empty.
 */
package app.settings.actions;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;

/**
 * 撤销账号注销后回调。
 */
public final class CancelDeletionCallback implements Api.Cb {

    public final SettingsActivity activity;

    public CancelDeletionCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(final Object obj) {
        JsonObject cancelRes = (JsonObject) obj;
        Toast.makeText(activity, "注销申请已撤销，账号继续正常使用", Toast.LENGTH_LONG).show();
        activity.refresh();
    }

    @Override
    public final void fail(final String msg) {
        DialogHelper.showInfoDialog(activity, "⚠️", "撤销失败", msg == null || msg.isEmpty() ? "请检查网络后重试" : msg);
    }
}
