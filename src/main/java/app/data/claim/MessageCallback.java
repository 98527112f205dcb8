/*
 * Success shows the server's result cast to String, with a check mark in front; failure shows the
 * error text unchanged.
 */
package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import app.text.TextBuilder;

public final class MessageCallback implements Api.Cb {
    public final DetailActivity activity;

    public MessageCallback(DetailActivity detailActivity) {
        this.activity = detailActivity;
    }

    @Override
    public final void ok(Object obj) {
        this.activity.showMessage(TextBuilder.concat("✅ ", (String) obj));
    }

    @Override
    public final void fail(String str) {
        this.activity.showMessage(str);
    }
}
