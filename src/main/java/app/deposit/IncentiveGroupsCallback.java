/*
 * Receives the incentive groups response for IncentiveActivity. On success it stores the "groups"
 * object and re-renders, and on failure it shows the message as a toast. Both paths stop the
 * pull-to-refresh spinner.
 */
package app.deposit;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.google.gson.JsonObject;
import app.util.ToastUtils;

public final class IncentiveGroupsCallback implements Api.Cb {
    public final IncentiveActivity activity;

    public IncentiveGroupsCallback(IncentiveActivity incentiveActivity) {
        this.activity = incentiveActivity;
    }

    @Override
    public final void fail(String str) {
        IncentiveActivity incentiveActivity = this.activity;
        incentiveActivity.refreshLayout.setRefreshing(false);
        ToastUtils.showToast(incentiveActivity, str);
    }

    @Override
    public final void ok(Object obj) {
        JsonObject jsonObject = (JsonObject) obj;
        // A missing key stores null, so render has to accept groups being null.
        this.activity.groups = jsonObject.has("groups") ? jsonObject.getAsJsonObject("groups") : null;
        IncentiveActivity incentiveActivity = this.activity;
        incentiveActivity.render();
        // The spinner stops only after render, so the refreshing indicator stays up until the view
        // is rebuilt.
        incentiveActivity.refreshLayout.setRefreshing(false);
    }
}
