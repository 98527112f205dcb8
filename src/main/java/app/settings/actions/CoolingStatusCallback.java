/*
 * Applies the deletion cooling-off status from the server to the settings activity. It stores the
 * pending, enabled and remaining-days values in the activity's fields, then rewrites the account
 * description's text and color to match. A failure is ignored, so the fields and text keep their
 * earlier values.
 */
package app.settings.actions;

import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

/**
 * 拉取账号注销冷静期状态后回调。
 */
public final class CoolingStatusCallback implements Api.Cb {

    public final SettingsActivity activity;

    public CoolingStatusCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(final Object obj) {
        JsonObject o = (JsonObject) obj;
        activity.coolingPending = o.has("pending") && o.get("pending").getAsBoolean();
        // A missing enabled key counts as enabled, while a missing pending key counts as not
        // pending.
        activity.coolingEnabled = !o.has("enabled") || o.get("enabled").getAsBoolean();
        // remainingDays 字段（缺失或为 null 时取 0）
        activity.remainingDays = (o.has("remainingDays") && !o.get("remainingDays").isJsonNull()) ? o.get("remainingDays").getAsInt() : 0;
        TextView accDesc = activity.findViewById(R.id.settings_account_desc);
        if (activity.coolingPending) {
            // Negative remainingDays are shown as 0, so -2 displays as 0 days; the pending state
            // also uses a different text color from the other states.
            accDesc.setText("冷静期剩余 " + Math.max(activity.remainingDays, 0) + " 天 · 点击撤销");
            accDesc.setTextColor(0xFFB45309);
        } else {
            accDesc.setText(activity.coolingEnabled ? "提交后冷静期 7 天" : "暂未开放");
            accDesc.setTextColor(0xFF6B7280);
        }
    }

    @Override
    public final void fail(final String msg) {
        // 状态查询失败时静默，不影响主流程
    }
}
