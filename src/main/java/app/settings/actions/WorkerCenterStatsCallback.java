/*
 * Passes the outcome of a worker center stats request to WorkerCenterActivity: failure text as
 * ConfirmDialogClickListener code 24 and a JsonObject result as code 23, each posted through
 * runOnUiThread.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.google.gson.JsonObject;
import common.ConfirmDialogClickListener;

public final class WorkerCenterStatsCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterStatsCallback(WorkerCenterActivity workerCenterActivity) {
        this.activity = workerCenterActivity;
    }

    @Override
    public final void fail(String str) {
        this.activity.runOnUiThread(new ConfirmDialogClickListener(24, this, str));
    }

    @Override
    public final void ok(Object obj) {
        // The cast runs before posting, so a result of any other type throws on the callback's
        // thread.
        this.activity.runOnUiThread(new ConfirmDialogClickListener(23, this, (JsonObject) obj));
    }
}
