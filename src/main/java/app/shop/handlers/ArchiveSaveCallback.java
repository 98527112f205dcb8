/*
 * Handles the result of saving the shop profile form held by a ShopProfileActivity. On success it
 * stores a fresh snapshot as the saved state and toasts. It then opens ShopHomeActivity only in
 * first-setup mode, reports RESULT_OK and finishes. On failure it restores the save button and
 * shows the message. Both paths do nothing once the activity is finishing.
 */
package app.shop.handlers;

import android.content.Intent;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/**
 * Outcome of saving the shop profile: records the saved state, toasts, opens
 * {@link ShopHomeActivity} on first setup, and finishes back to the caller.
 */
public final class ArchiveSaveCallback implements Api.Cb {

    public final ShopProfileActivity activity;

    public ArchiveSaveCallback(ShopProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void ok(Object result) {
        JsonObject body = (JsonObject) result;
        ShopProfileActivity shopProfileActivity = activity;
        // A result that arrives after the screen began closing is dropped, so no toast or
        // navigation fires on a finishing activity.
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        // Recording the snapshot before finishing marks the current form contents as the saved
        // state.
        shopProfileActivity.savedSnapshot = shopProfileActivity.snapshot();
        ToastUtils.show(shopProfileActivity, "门店档案已保存");
        if (shopProfileActivity.firstSetup) {
            shopProfileActivity.startActivity(new Intent(shopProfileActivity, ShopHomeActivity.class));
        }
        // -1 is Activity.RESULT_OK, telling the caller the profile was saved.
        shopProfileActivity.setResult(-1);
        shopProfileActivity.finish();
    }

    @Override
    public final void fail(String message) {
        ShopProfileActivity shopProfileActivity = activity;
        if (shopProfileActivity.isFinishing()) {
            return;
        }
        // Re-enables the button and restores its label so the user can retry the save.
        shopProfileActivity.saveButton.setEnabled(true);
        shopProfileActivity.saveButton.setText("保存门店档案");
        ToastUtils.show(shopProfileActivity, message);
    }
}
