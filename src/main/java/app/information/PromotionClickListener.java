/*
 * Dispatches taps on the promotion screen by the action code fixed at construction. Code 0 closes
 * the screen, 1 copies the referral link, 2 shares it, 3 toggles the detail section, 4 selects the
 * merchants tab, and any other code selects the commissions tab.
 */
package app.information;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.information.InformationServicePromotionActivity;

import app.util.ToastUtils;

public final class PromotionClickListener implements View.OnClickListener {

    public final int action;
    public final InformationServicePromotionActivity promotionActivity;

    public PromotionClickListener(InformationServicePromotionActivity promotionActivity, int action) {
        this.action = action;
        this.promotionActivity = promotionActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        InformationServicePromotionActivity activity = this.promotionActivity;
        switch (action) {
            case 0:
                int closeFlags = InformationServicePromotionActivity.FLAGS;
                activity.finish();
                return;
            case 1:
                // Copy and share both need a referral URL. When it is empty, the stored link error
                // is toasted, or a generic unavailable message if that error is empty too.
                if (activity.referralUrl.isEmpty()) {
                    ToastUtils.show(activity, activity.linkError.isEmpty() ? "推广链接暂不可用" : activity.linkError);
                    return;
                } else {
                    ((ClipboardManager) activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("信息服务推广链接", activity.referralUrl));
                    ToastUtils.show(activity, "推广链接已复制");
                    return;
                }
            case 2:
                if (activity.referralUrl.isEmpty()) {
                    ToastUtils.show(activity, activity.linkError.isEmpty() ? "推广链接暂不可用" : activity.linkError);
                    return;
                } else {
                    String text = "邀请你开通易达通信息服务，点击链接注册并开通：" + activity.referralUrl;
                    // Sends the invitation sentence plus the URL as plain text through the system
                    // chooser, so the user picks the target app each time.
                    Intent intent = new Intent("android.intent.action.SEND");
                    intent.setType("text/plain");
                    intent.putExtra("android.intent.extra.TEXT", text);
                    activity.startActivity(Intent.createChooser(intent, "分享信息服务"));
                    return;
                }
            case 3:
                // Any state other than visible counts as collapsed, so the tap expands.
                boolean expand = activity.detailView.getVisibility() != View.VISIBLE;
                activity.detailView.setVisibility(expand ? View.VISIBLE : View.GONE);
                // The label names the next action: collapse while expanded, view while collapsed.
                activity.detailToggleText.setText(expand ? "收起" : "查看");
                return;
            case 4:
                int merchantsFlags = InformationServicePromotionActivity.FLAGS;
                activity.selectTab("merchants");
                return;
            default:
                int commissionsFlags = InformationServicePromotionActivity.FLAGS;
                activity.selectTab("commissions");
                return;
        }
    }
}
