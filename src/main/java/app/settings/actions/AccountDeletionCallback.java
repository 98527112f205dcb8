/*
 * Handles the result of an account deletion request. On success it reads the cooling-off length
 * from the response, shows it in a long toast and asks the activity to refresh. On failure it
 * shows an info dialog with the server message, or a network hint when that message is null or
 * empty.
 */
package app.settings.actions;

import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;
import app.text.TextUtil;

/**
 * 提交账号注销申请后回调。
 */
public final class AccountDeletionCallback implements Api.Cb {

    public final SettingsActivity activity;

    public AccountDeletionCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(final Object obj) {
        JsonObject accRes = (JsonObject) obj;
        // 从响应 request.coolingDays 取冷静期天数；缺失时用 7
        int coolingDays = 7;
        // Any parse error is swallowed so the default of 7 days is kept, for example when request
        // is not an object or coolingDays is not numeric.
        try {
            if (accRes.has("request") && accRes.getAsJsonObject("request").has("coolingDays")) {
                coolingDays = accRes.getAsJsonObject("request").get("coolingDays").getAsInt();
            }
        } catch (Exception ignored) {}
        Toast.makeText(activity, TextUtil.format("注销申请已提交，", coolingDays, " 天冷静期内可撤销"), Toast.LENGTH_LONG).show();
        activity.refresh();
    }

    @Override
    public final void fail(final String msg) {
        DialogHelper.showInfoDialog(activity, "⚠️", "暂时无法提交注销", msg == null || msg.isEmpty() ? "请检查网络后重试" : msg);
    }
}
