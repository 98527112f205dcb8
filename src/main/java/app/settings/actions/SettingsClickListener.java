/*
 * Dispatches taps on the settings screen to one behaviour picked by the integer code fixed at
 * construction: codes 0 to 13 each have a case, and any other value opens the funds rules
 * document. Most cases just finish the activity or open another screen. The about, deletion,
 * notification and privacy cases build dialogs or intents from the activity's fields and stored
 * preferences. Actions that change the account are not run here: a SettingsTaskRunnable with its
 * own code is handed to the shared two-button dialog and runs only when the user confirms.
 */
package app.settings.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.SetPasswordActivity;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.my.SettingsActivity;

import app.ui.ConsentDialogClickListener;
import app.ui.DialogHelper;
import androidx.appcompat.app.AlertDialog;
import app.data.request.ApiFetchTask;

public final class SettingsClickListener implements View.OnClickListener {
    /**
     * Selects the branch taken in onClick; it is final, so one listener always performs the same
     * action.
     */
    public final int action;
    public final SettingsActivity activity;

    public SettingsClickListener(SettingsActivity activity2, int i) {
        this.action = i;
        this.activity = activity2;
    }

    /**
     * Every case ends in return, so no branch falls through into the next.
     */
    @Override
    public final void onClick(View view) {
        int action2 = this.action;
        SettingsActivity activity2 = this.activity;
        switch (action2) {
            case 0:
                activity2.finish();
                return;
            case 1:
                activity2.startActivity(DocActivity.createIntent(activity2, "保价与赔付规则", "https://app.example/insurance"));
                return;
            case 2: {
                // About dialog with version and filing records
                String safe = activity2.icpRecord == null || activity2.icpRecord.trim().isEmpty() ? "备案办理中" : activity2.icpRecord;
                String safe2 = activity2.publicRecord == null || activity2.publicRecord.trim().isEmpty() ? "备案办理中" : activity2.publicRecord;
                String safe3 = activity2.appRecord == null || activity2.appRecord.trim().isEmpty() ? "备案办理中" : activity2.appRecord;
                StringBuilder msg = new StringBuilder();
                msg.append("邻里通 v");
                // This default is shown if the package lookup throws; the empty catch lets the
                // dialog open anyway.
                String versionName = "1.0.0";
                try {
                    versionName = activity2.getPackageManager().getPackageInfo(activity2.getPackageName(), 0).versionName;
                } catch (Exception ignored) {
                }
                msg.append(versionName);
                msg.append("\n\n");
                msg.append("本地生活互助平台：发布需求、设置报酬、附近师傅在线响应；平台安全审核 + 微信/支付宝交易分账保障，让邻里互助更安心。\n\n");
                // Extra info is added on its own line, ahead of the filing records, only when it
                // is non-empty.
                if (!activity2.extraInfo.isEmpty()) msg.append(activity2.extraInfo).append('\n');
                msg.append("ICP 备案：").append(safe).append("\n");
                msg.append("公安备案：").append(safe2).append("\n");
                msg.append("App 备案：").append(safe3);

                TextView message = new TextView(activity2);
                float density = activity2.getResources().getDisplayMetrics().density;
                // Padding and extra line spacing are given in dp and scaled by screen density; at
                // density 3.0 the padding is 66 px and the spacing 9 px. The bottom padding is 0
                // because the dialog's button row sits below.
                int pad = (int) (22.0f * density);
                message.setPadding(pad, pad, pad, 0);
                message.setTextSize(13.0f);
                message.setLineSpacing(3.0f * density, 1.0f);
                message.setTextColor(0xff4a4f5c);
                message.setText(msg.toString());
                // The text is copied into a SpannableString so addClickableLink can attach link
                // spans to the record substrings before it is set back onto the view.
                SpannableString spannable = new SpannableString(message.getText());
                String str = safe2;
                // A link is added for each record only when its raw field is non-empty. The ICP
                // and App records point to the same filing site, while the public-security record
                // uses a separate registry page.
                if (!activity2.icpRecord.isEmpty()) {
                    activity2.addClickableLink(spannable, safe, "https://beian.miit.gov.cn/");
                }
                if (!activity2.publicRecord.isEmpty()) {
                    activity2.addClickableLink(spannable, str, "https://www.beian.gov.cn/portal/registerSystemInfo");
                }
                if (!activity2.appRecord.isEmpty()) {
                    activity2.addClickableLink(spannable, activity2.appRecord, "https://beian.miit.gov.cn/");
                }
                message.setText(spannable);
                // Clickable spans receive taps only with LinkMovementMethod. A highlight colour of
                // 0 removes the tint shown behind a pressed link.
                message.setMovementMethod(LinkMovementMethod.getInstance());
                message.setHighlightColor(0);

                AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
                builder.setTitle("关于邻里通");
                builder.setView(message);
                builder.setPositiveButton("关闭", null);
                builder.show();
                return;
            }
            case 3:
                MainActivity.checkForUpdate(activity2, true, new Dispatcher(0, activity2));
                return;
            case 4:
                // The logout runnable (code 2) runs only from the confirm button. A null cancel
                // text is passed to the helper.
                DialogHelper.showTwoButtonDialog(activity2, "🚪", "退出登录", "退出后将清除手机号在本机的全部登录状态（用户端与师傅端同时退出），重新进入时需再登录。", "退出", null, true, new SettingsTaskRunnable(activity2, 2));
                return;
            case 5: {
                String icon;
                String title;
                String message2;
                Runnable onConfirm;
                String confirmText;
                String cancelText;
                boolean outside;
                // The pending flag chooses between revoking an existing deletion request (runnable
                // code 0) and submitting a new one (code 1). Days are clamped at zero, so an
                // overdue value of -2 is shown as 0.
                if (activity2.coolingPending) {
                    icon = "↩️";
                    title = "撤销注销申请";
                    message2 = "当前账号处于注销冷静期，剩余 " + Math.max(activity2.remainingDays, 0) + " 天生效。\n\n撤销后账号保持正常使用，本次申请作废。";
                    onConfirm = new SettingsTaskRunnable(activity2, 0);
                    confirmText = "撤销申请";
                    cancelText = null;
                    outside = false;
                } else {
                    icon = "⚠️";
                    title = "提交注销申请";
                    message2 = "注销不会立即生效，将进入 7 天冷静期：\n\n· 冷静期内账号可正常登录和使用，也可随时撤销；\n· 提交时会校验进行中订单、钱包余额、未结工单和售后纠纷，不满足会拒绝；\n· 到期前会再次复查，确认无纠纷后才匿名化，删除手机号、实名、地址、推送设备等个人数据；\n· 如同时注册用户与师傅账号，需分别切换后各自注销。\n\n确认提交注销申请？";
                    onConfirm = new SettingsTaskRunnable(activity2, 1);
                    confirmText = "提交申请";
                    cancelText = null;
                    outside = true;
                }
                DialogHelper.showTwoButtonDialog(activity2, icon, title, message2, confirmText, cancelText, outside, onConfirm);
                return;
            }
            case 6:
                activity2.startActivity(new Intent(activity2, SetPasswordActivity.class));
                return;
            case 7:
                // Open the app's notification settings, falling back to the app details page
                try {
                    Intent intent;
                    // The per-app notification settings screen with the package extra exists from
                    // API 26. Older versions open the app details page instead.
                    if (Build.VERSION.SDK_INT >= 26) {
                        intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", activity2.getPackageName());
                    } else {
                        intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", activity2.getPackageName(), null));
                    }
                    activity2.startActivity(intent);
                } catch (Exception e) {
                    try {
                        Intent intent2 = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent2.setData(Uri.fromParts("package", activity2.getPackageName(), null));
                        activity2.startActivity(intent2);
                    } catch (Exception ignored2) {
                    }
                }
                return;
            case 8:
                Api.run(new ApiFetchTask(29), new MessagePrefsCallback(activity2));
                return;
            case 9: {
                // Consent is read once, when the dialog is built. Both the status line and whether
                // the revoke button appears reflect the state at the moment of the tap.
                boolean consent = Prefs.get().isFaceConsent();
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity2);
                builder2.setTitle("🔒 隐私与安全");
                builder2.setMessage("平台仅在交易必要范围内使用你的信息：\n\n· 全程匿名沟通，成交后才展示双方资料；\n\n· 位置信息仅用于距离展示与附近推荐；\n\n· 你可以随时在系统设置中关闭定位权限；\n\n人脸识别授权状态：" + (consent ? "已同意（可随时撤回）" : "未同意"));
                builder2.setPositiveButton("关闭", null);
                if (consent) {
                    // Extra button to revoke face recognition consent
                    builder2.setNeutralButton("撤回人脸识别授权", new ConsentDialogClickListener(2, activity2));
                }
                builder2.show();
                return;
            }
            case 10:
                activity2.startActivity(DocActivity.createIntent(activity2, "邻里通服务协议", "https://app.example/agreement"));
                return;
            case 11:
                activity2.startActivity(DocActivity.createIntent(activity2, "内容安全规范", "https://app.example/safety"));
                return;
            case 12:
                activity2.startActivity(DocActivity.createIntent(activity2, "隐私政策", "https://app.example/privacy"));
                return;
            case 13:
                activity2.startActivity(DocActivity.createIntent(activity2, "师傅入驻协议", "https://app.example/worker-agreement"));
                return;
            // Catches every code not matched above.
            default:
                activity2.startActivity(DocActivity.createIntent(activity2, "交易与资金规则", "https://app.example/funds"));
                return;
        }
    }
}
