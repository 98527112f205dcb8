/*
 * Turns the fetched message preferences into an editing dialog. It reads three switches and a
 * quiet-hours range, applying defaults, then builds a vertical layout of switch rows and two hour
 * buttons and shows it in an AlertDialog. The start and end hours live in one-element arrays
 * shared by the hour button listeners and the save listener, so any picks made in the dialog are
 * what Save sends. Cancel only closes the dialog. On failure an info dialog shows the message or a
 * network hint.
 */
package app.settings.actions;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SettingsActivity;
import com.google.gson.JsonObject;

import androidx.appcompat.app.AlertDialog;
import widget.SwitchRow;

import app.ui.DialogHelper;

/**
 * 拉取消息接收偏好后回调：弹出偏好设置对话框。
 */
public final class MessagePrefsCallback implements Api.Cb {

    public final SettingsActivity activity;

    public MessagePrefsCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(final Object obj) {
        JsonObject prefsRes = (JsonObject) obj;
        // When prefs is missing or is not an object, an empty object is used, so every value below
        // takes its default: all three switches on and quiet hours from 22 to 8.
        JsonObject prefs = (prefsRes.has("prefs") && prefsRes.get("prefs").isJsonObject()) ? prefsRes.getAsJsonObject("prefs") : new JsonObject();
        boolean marketing = !prefs.has("marketing") || prefs.get("marketing").getAsBoolean();
        boolean quiet = !prefs.has("quiet") || prefs.get("quiet").getAsBoolean();
        boolean sms = !prefs.has("sms") || prefs.get("sms").getAsBoolean();
        int quietStart = prefs.has("quietStart") ? prefs.get("quietStart").getAsInt() : 22;
        int quietEnd = prefs.has("quietEnd") ? prefs.get("quietEnd").getAsInt() : 8;

        float density = activity.getResources().getDisplayMetrics().density;
        // Sizes are given in dp and multiplied by the screen density, so at density 3 a 20 dp
        // padding becomes 60 px.
        int pad = (int) (20 * density);
        LinearLayout dlg = new LinearLayout(activity);
        dlg.setOrientation(LinearLayout.VERTICAL);
        dlg.setPadding(pad, (int) (6 * density), pad, 0);

        // 营销推送
        SwitchRow msw = activity.addSwitchRow(dlg, "营销与活动消息", "关闭后不再收到优惠券、活动、上新类推送", marketing);
        // 夜间免打扰 + 时段
        SwitchRow qsw = activity.addSwitchRow(dlg, "夜间免打扰", "开启后 " + SettingsActivity.formatHour(quietStart) + ":00 - " + SettingsActivity.formatHour(quietEnd) + ":00 不推送消息（订单紧急提醒不受影响）", quiet);
        // 短信通知
        SwitchRow ssw = activity.addSwitchRow(dlg, "短信通知", "关闭后不再向你发送营销类短信（取件码等交易短信不受影响）", sms);

        // 时段选择行（两个小时按钮）：[hh] 至 [hh]
        LinearLayout tr = new LinearLayout(activity);
        tr.setOrientation(LinearLayout.HORIZONTAL);
        tr.setPadding(0, (int) (10 * density), 0, 0);
        // The arrays give the listeners a mutable shared slot; a plain int would be copied into
        // each listener, and later picks would not reach the save listener.
        final int[] quietStarts = new int[]{quietStart};
        final int[] quietEnds = new int[]{quietEnd};
        Button b1 = activity.createHourButton(quietStart);
        Button b2 = activity.createHourButton(quietEnd);
        TextView sep = new TextView(activity); sep.setText(" 至 "); sep.setTextSize(13); sep.setTextColor(0xFF6B7280);
        b1.setOnClickListener(new QuietHourClickListener(activity, quietStarts, b1, 0));
        b2.setOnClickListener(new QuietHourClickListener(activity, quietEnds, b2, 1));
        tr.addView(b1); tr.addView(sep); tr.addView(b2);
        dlg.addView(tr);

        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        ab.setTitle("消息接收偏好");
        ab.setView(dlg);
        ab.setNegativeButton("取消", null);
        ab.setPositiveButton("保存", new SavePrefsClickListener(activity,msw, qsw, ssw, quietStarts, quietEnds));
        ab.show();
    }

    @Override
    public final void fail(final String msg) {
        DialogHelper.showInfoDialog(activity, "⚠️", "暂时无法读取设置", msg == null || msg.isEmpty() ? "请检查网络后重试" : msg);
    }
}
