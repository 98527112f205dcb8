/*
 * Passes the outcome of a worker center request to WorkerCenterActivity: failure text as
 * ConfirmDialogClickListener code 26 and a JsonObject result as code 27, each posted through
 * runOnUiThread.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.google.gson.JsonObject;
import common.ConfirmDialogClickListener;

public final class WorkerCenterInfoCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterInfoCallback(WorkerCenterActivity workerCenterActivity) {
        this.activity = workerCenterActivity;
    }

    @Override
    public final void fail(String str) {
        this.activity.runOnUiThread(new ConfirmDialogClickListener(26, this, str));
    }

    @Override
    public final void ok(Object obj) {
        // The cast runs on the callback's own thread before posting, so a result of any other type
        // throws here.
        this.activity.runOnUiThread(new ConfirmDialogClickListener(27, this, (JsonObject) obj));
    }
}
