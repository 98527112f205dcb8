/*
 * ClickableSpan that opens a document screen through DocActivity.createIntent, passing the span's
 * title and url and launching from an activity whose concrete type depends on kind. Kinds 0 and 2
 * strip the 《 and 》 brackets from the title first; kind 1 and the default pass it unchanged.
 * updateDrawState gives every kind a link colour and turns underlining off, and kind 2 uses a
 * different colour from the others.
 */
package app.update;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

public final class DocLinkSpan extends ClickableSpan {

    public final int kind;
    public final Activity activity;
    public final String title;
    public final String url;

    public DocLinkSpan(Activity activity, String title, String url, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        // The cast must match kind: kind 0 needs a MainActivity, 1 a PublishActivity, 2 a
        // ShopGateActivity, and any other value a VerifyActivity, or the click throws
        // ClassCastException.
        switch (kind) {
            case 0:
                MainActivity mainActivity = (MainActivity) activity;

                // For example, a title of 《X》 becomes X, since each replace call removes every
                // occurrence of its bracket.
                mainActivity.startActivity(DocActivity.createIntent(mainActivity, title.replace("《", "").replace("》", ""), url));
                break;
            case 1:
                PublishActivity publishActivity = (PublishActivity) activity;
                publishActivity.startActivity(DocActivity.createIntent(publishActivity, title, url));
                break;
            case 2:
                ShopGateActivity shopGateActivity = (ShopGateActivity) activity;
                shopGateActivity.startActivity(DocActivity.createIntent(shopGateActivity, title.replace("《", "").replace("》", ""), url));
                break;
            default:
                VerifyActivity verifyActivity = (VerifyActivity) activity;

                verifyActivity.startActivity(DocActivity.createIntent(verifyActivity, title, url));
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        switch (kind) {
            case 0:
                textPaint.setColor(0xFF00C49A);
                textPaint.setUnderlineText(false); // 不要下划线
                break;
            case 1:
                textPaint.setColor(0xFF00C49A);
                textPaint.setUnderlineText(false); // 不要下划线
                break;
            case 2:
                textPaint.setColor(0xFF009E7E);
                textPaint.setUnderlineText(false); // 不要下划线
                break;
            default:
                textPaint.setColor(0xFF00C49A);
                textPaint.setUnderlineText(false); // 不要下划线
        }
    }
}
