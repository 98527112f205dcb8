package app.settings.actions;

import androidx.activity.SmallActionRunnable;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import common.ConfirmDialogClickListener;

/**
 * Handles the update request for WorkerCenterActivity. Failure text goes to
 * ConfirmDialogClickListener code 28. Success posts SmallActionRunnable code 23 without using the result.
 */
public final class WorkerCenterUpdateCallback implements Api.Cb {

    public final WorkerCenterActivity activity;

    public WorkerCenterUpdateCallback(WorkerCenterActivity workerCenterActivity) {
        this.activity = workerCenterActivity;
    }

    @Override
    public final void fail(String str) {
        this.activity.runOnUiThread(new ConfirmDialogClickListener(28, this, str));
    }

    @Override
    public final void ok(Object obj) {
        this.activity.runOnUiThread(new SmallActionRunnable(23, this));
    }
}
