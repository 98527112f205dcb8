/*
 * One listener class serves several store-screen buttons, with the action code deciding what a
 * click does. Saving goes one of three ways: a review request with a reason when the store
 * requires review, submitCreate when a store is being created, or a direct save of collectChanges.
 * Action 3 saves the same changes but gives the callback a ShopTask instead of a message. Action 2
 * resets the area values.
 */
package app.shop.handlers;

import android.view.View;
import android.widget.EditText;

import app.settings.actions.PrefsRequestTask;
import app.text.TextUtil;
import app.util.ToastUtils;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopStoreActivity;

import java.util.HashMap;

// action: 0 back, 1 save, 2 reset area, 3 save and refresh, otherwise submit
public final class StoreClickListener implements View.OnClickListener {
    public final int action;
    public final ShopStoreActivity activity;

    public StoreClickListener(final ShopStoreActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final int action = this.action;
        // Stays empty unless the reason field exists, so a missing field fails the length check.
        String reason = "";
        final ShopStoreActivity activity = this.activity;
        switch (action) {
            case 0: {
                activity.finish();
                return;
            }
            case 1:
                if (activity.requiresReview) {
                    // changes are sent as a request together with a reason, without the coordinates
                    EditText reasonInput = activity.reasonInput;
                    if (reasonInput != null) {
                        reason = TextUtil.textOf(reasonInput);
                    }
                    // The length counts chars: a three-character reason is rejected, four pass.
                    if (reason.length() < 4) {
                        ToastUtils.toast(activity, "请填写变更原因（至少 4 个字）");
                    } else {
                        final HashMap changes = activity.collectChanges();
                        // lat and lng are dropped only from the review request; the direct save
                        // below keeps them.
                        changes.remove("lat"); changes.remove("lng");
                        // The request body wraps the reason and the changes map.
                        HashMap<String, Object> body = new HashMap<>(); body.put("reason", reason); body.put("changes", changes);
                        Api.run(new PrefsRequestTask(body, 4),
                            new ConfigChangeCallback(activity));
                    }
                } else if (activity.creating) {
                    activity.submitCreate();
                } else {
                    final HashMap changes = activity.collectChanges();
                    // A direct save passes a success message and a null refresh task to
                    // StoreCallback.
                    Api.run(new PrefsRequestTask(changes, 3),
                        new StoreCallback(activity, "门店信息已保存", null));
                }
                return;
            case 2: {
                // The area is reset to two empty strings and "0".
                activity.updateArea("", "", "0");
                return;
            }
            case 3: {
                // The ShopTask is built before saving and handed to the callback.
                final ShopTask refresh = new ShopTask(3, activity);
                final HashMap changes = activity.collectChanges();
                Api.run(new PrefsRequestTask(changes, 3),
                    new StoreCallback(activity, null, refresh));
                return;
            }
            // Any code other than 0 to 3 goes straight to submitCreate, without the review or
            // creating checks.
            default: {
                activity.submitCreate();
                return;
            }
        }
    }
}
