/*
 * Receives the group-buy home data reply. Success hands the JsonObject to the activity's bindData,
 * and failure hides the section view.
 */
package app.groupbuy.ui;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.google.gson.JsonObject;

/**
 * Both callbacks check isFinishing first, so a reply that arrives after the screen closes touches
 * no views.
 */
public final class GroupBuyHomeDataCallback implements Api.Cb {

    public final GroupBuyHomeActivity activity;

    public GroupBuyHomeDataCallback(GroupBuyHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String message) {
        GroupBuyHomeActivity activity = this.activity;
        if (activity.isFinishing()) return;
        // No error message is shown on failure; only the section is hidden and the rest of the
        // screen stays as it is.
        activity.sectionView.setVisibility(View.GONE);
    }

    @Override
    public final void ok(Object data) {
        JsonObject obj = (JsonObject) data;
        GroupBuyHomeActivity activity = this.activity;
        if (!activity.isFinishing()) {
            int initMarker = GroupBuyHomeActivity.INIT_MARKER;
            activity.bindData(obj);
        }
    }
}
