package app.ui;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;

import java.util.function.Consumer;

import app.data.claim.CancelRequestCallback;
import app.data.claim.RequestTask;
import app.settings.actions.WorkerCenterRefreshCallback;
import app.update.ApiCallTask;
import app.util.ToastUtils;

/**
 * Result of an input or list dialog, chosen by kind. 1: the note of the worker's release request
 * (the reason was picked before). 6: the text of an appeal against a penalty. A subclass made with
 * the no-argument constructor gets the picked index in onAction.
 */
public class DialogActionListener implements Consumer {
    public final int kind;
    public final Object host;
    public final String value;

    public DialogActionListener() {
        this.kind = -1;
        this.host = null;
        this.value = null;
    }

    public DialogActionListener(int kind, Object host, String value) {
        this.kind = kind;
        this.host = host;
        this.value = value;
    }

    public void onAction(int which) {
    }

    @Override
    public void accept(Object result) {
        switch (kind) {
            case 1: {
                DetailActivity activity = (DetailActivity) host;
                String detail = result == null ? "" : result.toString().trim();
                activity.submit(new RequestTask(activity, value, detail, 0), new CancelRequestCallback(activity), "release_request");
                return;
            }
            case 6: {
                WorkerCenterActivity activity = (WorkerCenterActivity) host;
                String text = result == null ? "" : result.toString().trim();
                if (text.length() < 10 || text.length() > 300) {
                    ToastUtils.show(activity, "请填写 10-300 字的申诉理由");
                    return;
                }
                Api.run(new ApiCallTask(value, text, 3), new WorkerCenterRefreshCallback(activity));
                return;
            }
            default:
                onAction(result instanceof Integer ? (Integer) result : -1);
        }
    }
}
