/*
 * Receives the worker center data request and hands both outcomes to the UI thread through
 * ConfirmDialogClickListener runnables. Success passes code 21 with the response object, and
 * failure passes code 22 with the message. Each runnable also receives this callback.
 */
package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.google.gson.JsonObject;

import common.ConfirmDialogClickListener;

public final class WorkerCenterCallback
        implements Api.Cb {
    public final WorkerCenterActivity activity;

    public WorkerCenterCallback(WorkerCenterActivity am) {
        activity = am;
    }

    @Override
    public final void fail(String s) {
        activity.runOnUiThread(new ConfirmDialogClickListener(22, this, s));
    }

    @Override
    public final void ok(Object obj) {
        JsonObject d = (JsonObject) obj;
        activity.runOnUiThread(new ConfirmDialogClickListener(21, this, d));
    }
}
