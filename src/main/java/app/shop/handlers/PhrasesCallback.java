/*
 * Handles the reply to a delete request from the phrases screen: success shows a toast and reloads
 * the list, failure shows the message.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;

import app.util.ToastUtils;

public final class PhrasesCallback implements Api.Cb {
    public final ShopPhrasesActivity activity;

    public PhrasesCallback(ShopPhrasesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        // Both branches do nothing once the screen is finishing, so a late reply shows no toast.
        if (!activity.isFinishing()) {
            ToastUtils.showToast(activity, "已删除");
            activity.loadPhrases();
        }
    }

    @Override
    public void fail(String message) {
        if (!activity.isFinishing()) {
            ToastUtils.showToast(activity, message);
        }
    }
}
