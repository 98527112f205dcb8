/*
 * Click handler whose behaviour is fixed at construction by an integer kind. Kinds 0 and 1 update
 * the shared MainActivity.updateState before handing the url to MainActivity.openDownloadUrl. Any
 * other kind dismisses the dialog and starts an Api.run call with an OrderGrabCallback.
 * DownloadOrCategoryDeleteClickListener builds a kind 1 instance for the browser button of the
 * update overlay while a download runs.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zennerix.app.data.Api;
import app.deposit.OrderGrabCallback;
import com.zennerix.app.ui.MainActivity;
import app.ui.UpdateState;

public final class DialogActionListener implements View.OnClickListener {

    public final int kind;
    public final Activity activity;
    public final String url;
    public final Dialog dialog;

    /**
     * kind 0 opens url after closing the dialog. kind 1 is the manual website update. Other kinds
     * close the dialog and run SingleArgApiCallTask with url.
     */
    public DialogActionListener(Dialog dialog, Activity activity, String url, int kind) {
        this.kind = kind;
        this.dialog = dialog;
        this.activity = activity;
        this.url = url;
    }

    /**
     * Fixes kind to 1, so a click drops any in-app download state and falls back to opening the
     * url.
     */
    public DialogActionListener(Activity activity, Dialog dialog, String url) {
        this.kind = 1;
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                UpdateState updateState = MainActivity.updateState;
                if (updateState.status == 3) {
                    updateState.status = 1;
                }
                dialog.dismiss();
                MainActivity.openDownloadUrl(activity, url);
                break;
            case 1:
                // 手动去官网更新
                MainActivity.pendingExit = true;
                MainActivity.updateFlag = false;
                updateState = MainActivity.updateState;
                // Zeroing downloadedCode here and through clearDownloadedCode stops the cached-APK
                // shortcut in DownloadOrCategoryDeleteClickListener from firing afterwards,
                // because that shortcut needs downloadedCode to equal the task id.
                updateState.downloadedCode = 0;
                updateState.status = 3;
                MainActivity.clearDownloadedCode(activity);
                try {
                    dialog.dismiss();
                } catch (Exception ignored) {
                }
                MainActivity.openDownloadUrl(activity, url);
                break;
            default:
                dialog.dismiss();
                Activity activity = this.activity;
                String link = url;
                SingleArgApiCallTask task = new SingleArgApiCallTask(link, 5);
                OrderGrabCallback callback = new OrderGrabCallback(activity, link);
                Api.run(task, callback);
        }
    }
}
