/*
 * Fills the promotion screen's header from the referral-stats reply: settled and pending
 * commission amounts, the merchant count, and the referral link. Both outcomes hide the progress
 * view first. On failure, or when no usable link comes back, the link area shows an error through
 * showLinkError; otherwise the link is displayed and setLinkEnabled(true) is called.
 */
package app.information;

import android.view.View;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.information.InformationServicePromotionActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;
import app.text.TextBuilder;

public final class ReferralStatsCallback implements Api.Cb {
    public final InformationServicePromotionActivity activity;

    public ReferralStatsCallback(InformationServicePromotionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        InformationServicePromotionActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.progressView.setVisibility(View.GONE);
        // A null or blank server message becomes a generic retry text in the link area, while the
        // toast still gets the raw message.
        InformationServicePromotionActivity.showLinkError(activity, message == null || message.trim().isEmpty() ? "推广链接暂不可用，请稍后重试" : message.trim());
        ToastUtils.show(activity, message);
    }

    @Override
    public final void ok(Object result) {
        JsonObject data = (JsonObject) result;
        InformationServicePromotionActivity activity = this.activity;
        if (activity.isFinishing()) {
            return;
        }

        activity.progressView.setVisibility(View.GONE);

        boolean hasStats = data != null && data.has("stats") && data.get("stats").isJsonObject();
        // A missing or non-object stats field becomes an empty object, so the three readouts fall
        // back to whatever getNumber gives for absent keys.
        JsonObject stats = hasStats ? data.getAsJsonObject("stats") : new JsonObject();

        activity.successAmountText.setText("¥".concat(InformationServicePromotionActivity.formatCents(InformationServicePromotionActivity.getNumber(stats, "splitSuccessCents"))));
        activity.pendingAmountText.setText("¥".concat(InformationServicePromotionActivity.formatCents(InformationServicePromotionActivity.getNumber(stats, "splitPendingCents"))));
        activity.merchantCountText.setText(String.valueOf(InformationServicePromotionActivity.getNumber(stats, "merchantCount")));

        String url = InformationServicePromotionActivity.getString("referralUrl", data);
        if (url != null && !url.isEmpty()) {
            // turn a server-relative referral path into an app link
            if (url.startsWith("/information-service/referral/")) {
                url = TextBuilder.join("bxm://information-service/referral/", url.substring(30));
            }
        } else {
            url = "";
        }

        // The URL is stored even when empty, so the copy and share handlers see no link and show
        // the error instead.
        activity.referralUrl = url;
        if (url.isEmpty()) {
            InformationServicePromotionActivity.showLinkError(activity, "暂未获取到有效的推广链接，请稍后重试");
        } else {
            activity.linkText.setText(activity.referralUrl);
            activity.linkHintView.setVisibility(View.GONE);
            activity.setLinkEnabled(true);
        }
    }
}
