/*
 * A clickable text span that opens its URL through an ACTION_VIEW intent started from the settings
 * activity. It draws the link in a fixed color with no underline.
 */
package app.settings.actions;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zennerix.app.ui.my.SettingsActivity;

/**
 * 点击后打开链接的 ClickableSpan。
 */
public final class LinkSpan extends ClickableSpan {

    public final SettingsActivity activity;
    public final String url;

    public LinkSpan(SettingsActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    /** @param v 点击的视图 */
    @Override
    public final void onClick(View v) {
        // Any exception is swallowed so a tap cannot crash the screen, for example when no app can
        // handle the URL.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {}
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(0xFF1E6FD9);
        ds.setUnderlineText(false);
    }
}
