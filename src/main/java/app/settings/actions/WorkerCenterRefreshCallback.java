package app.settings.actions;

import androidx.activity.SmallActionRunnable;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import common.ConfirmDialogClickListener;

/**
 * Handles the refresh request for WorkerCenterActivity. Failure text goes to
 * ConfirmDialogClickListener code 25. Success ignores the result object and only posts SmallActionRunnable code 22
 * to the UI thread.
 */
public final class WorkerCenterRefreshCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterRefreshCallback(WorkerCenterActivity workerCenterActivity) {
        this.activity = workerCenterActivity;
    }

    @Override
    public final void fail(String str) {
        this.activity.runOnUiThread(new ConfirmDialogClickListener(25, this, str));
    }

    @Override
    public final void ok(Object obj) {
        this.activity.runOnUiThread(new SmallActionRunnable(22, this));
    }
}
