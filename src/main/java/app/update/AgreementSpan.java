/*
 * Makes a span of text clickable so that tapping it opens DocActivity with a titled document:
 * variant 0 the user agreement, 1 the privacy policy, and any other value the information service
 * agreement.
 */
package app.update;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.information.InformationServiceActivity;

public final class AgreementSpan extends ClickableSpan {

    public final Activity activity;
    public final int variant;

    public AgreementSpan(Activity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.variant) {
            case 0:
                Activity activity = this.activity;
                activity.startActivity(DocActivity.createIntent(activity, "用户协议", "https://docs.example/agreement"));
                return;
            case 1:
                Activity activity2 = this.activity;
                activity2.startActivity(DocActivity.createIntent(activity2, "隐私政策", "https://docs.example/privacy"));
                return;
            default:
                // Any variant other than 0 or 1 lands here and needs the activity to be an
                // InformationServiceActivity, or the cast throws.
                InformationServiceActivity informationServiceActivity = (InformationServiceActivity) this.activity;
                informationServiceActivity.startActivity(DocActivity.createIntent(informationServiceActivity, "信息服务协议", "https://docs.example/information-service-agreement"));
                return;
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // Only variant 2 replaces the default link style with a fixed color and no underline.
        // Variants 0 and 1 keep the superclass look, and LoginHelper colors them through separate
        // ForegroundColorSpans.
        switch (this.variant) {
            case 2:
                textPaint.setColor(-16726886);
                textPaint.setUnderlineText(false);
                return;
            default:
                super.updateDrawState(textPaint);
                return;
        }
    }
}
