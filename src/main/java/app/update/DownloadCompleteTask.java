/*
 * Runs on the main thread once a download ends. Unless the update was cancelled, it clears the
 * in-progress flag and checks the file size. A file under 1 MiB resets the update dialog and shows
 * a retry hint. A larger file records the version code in both the shared update state and
 * preferences, then dismisses the dialog and starts installation.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.ui.MainActivity;

import java.io.File;

import app.util.ToastUtils;

// 下载结束（主线程）：校验体积，完整则记录已下载版本并调起安装
public final class DownloadCompleteTask implements Runnable {
    private final Activity activity;
    private final View view;
    private final int versionCode;
    private final TextView textView;
    private final File file;
    private final Dialog dialog;

    public DownloadCompleteTask(File file, View view, Activity activity, int versionCode, TextView textView, Dialog dialog) {
        this.activity = activity;
        this.view = view;
        this.textView = textView;
        this.file = file;
        this.dialog = dialog;
        this.versionCode = versionCode;
    }

    @Override
    public void run() {
        // This is checked before any state change, so a cancelled download leaves
        // upgradeInProgress and status untouched.
        if (MainActivity.pendingExit) return;     // 已取消，不走完成回调
        MainActivity.upgradeInProgress = false;  // 清除更新中
        // Only the size is checked. A 900 KB file (921,600 bytes) fails, while any file of
        // 1,048,576 bytes or more passes whatever its content.
        if (file.length() < 1048576) {           // 包 < 1MB 视为不完整：回到就绪状态并提示可重试
            MainActivity.updateState.status = 3;
            MainActivity.resetUpdateDialog(view);
            ToastUtils.showToast(activity, "下载不完整，请重试或选择「去官网更新」");
            return;
        }
        // 标记已下载并持久化已下载的版本号
        MainActivity.updateState.downloadedCode = versionCode;
        MainActivity.updateState.status = 5;
        activity.getSharedPreferences("bxm_update", Activity.MODE_PRIVATE).edit().putInt("downloadedCode", versionCode).apply();
        textView.setText("下载完成，正在调起安装…");
        try { dialog.dismiss(); } catch (Exception ignore) {}
        MainActivity.installApk(activity, file, versionCode);
    }
}
