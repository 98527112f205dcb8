/*
 * Handles a create-product reply for the group-buy screen. Success dismisses the form held in
 * dialogs[0], toasts and reloads the list; failure only toasts the message.
 */
package app.shop.handlers;

import android.app.Dialog;
import android.widget.Toast;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;

/**
 * Result of creating a group-buy product: clears submitting, closes the form and reloads on success.
 */
public final class GroupBuyCreateCallback implements Api.Cb {
    public final ShopGroupBuyActivity activity;
    /**
     * A one-element holder; slot 0 may be null, in which case nothing is dismissed.
     */
    public final Dialog[] dialogs;

    public GroupBuyCreateCallback(ShopGroupBuyActivity activity, Dialog[] dialogs) {
        this.activity = activity;
        this.dialogs = dialogs;
    }

    @Override
    public void ok(Object result) {
        // submitting is cleared before the finishing check, so it never stays true after a reply,
        // whichever outcome arrives.
        activity.submitting = false;
        if (activity.isFinishing()) return;
        if (dialogs[0] != null) dialogs[0].dismiss();
        Toast.makeText(activity, "团购商品已上架", Toast.LENGTH_SHORT).show();
        activity.reload();
    }

    @Override
    public void fail(String message) {
        activity.submitting = false;
        if (activity.isFinishing()) return;
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
