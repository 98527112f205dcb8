/*
 * Downloads the update package on a worker thread by streaming the HTTP body into the target file
 * in 64 KiB chunks. After each chunk it posts a progress snapshot to the main thread. Local flags
 * record how it ended, and exactly one main-thread follow-up is posted. Cancellation deletes the
 * partial file and runs ConfirmDialogClickListener mode 8. Failure runs UiActionTask mode 0 with
 * the exception message. Success runs DownloadCompleteTask, which does the size check.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerix.app.ui.MainActivity;

import common.ConfirmDialogClickListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载任务（工作线程）：读流写盘并上报进度，结束后切回主线程回调
public final class DownloadTask implements Runnable {
    private final Activity activity;
    private final String url;
    private final File file;
    private final ProgressBar progressBar;
    private final TextView textView;
    private final View view;
    private final int versionCode;
    private final Dialog dialog;

    public DownloadTask(int versionCode, Activity activity, Dialog dialog, View view, ProgressBar progressBar,
                        TextView textView, File file, String url) {
        this.activity = activity;
        this.file = file;
        this.progressBar = progressBar;
        this.textView = textView;
        this.view = view;
        this.url = url;
        this.versionCode = versionCode;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        boolean failed = false;
        boolean abortOnExit = false;
        String errMsg = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream fos = null;
        try {
            byte[] buf = new byte[64 * 1024];
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // The User-Agent carries the installed app's version name; a lookup failure here is
            // caught below like any download error.
            conn.setRequestProperty("User-Agent", "BxmApp/" + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            // Returns -1 when the server sends no length, which later makes the progress view
            // indeterminate.
            long total = conn.getContentLengthLong();
            long downloaded = 0;
            in = conn.getInputStream();
            fos = new FileOutputStream(file);
            int n;
            while ((n = in.read(buf)) != -1) {
                // Polled after each read returns, so cancellation takes effect at the next chunk
                // or read timeout, and the chunk just read is never written.
                if (MainActivity.pendingExit) { abortOnExit = true; break; }  // 用户已取消则中止
                fos.write(buf, 0, n);
                downloaded += n;
                // A new updater is posted per chunk so each carries its own fixed counts rather
                // than reading the changing locals.
                activity.runOnUiThread(new DownloadProgressUpdater(total, downloaded, progressBar, textView));
            }
            fos.flush();
        } catch (Exception e) {
            // 取消后出现的异常按取消处理
            if (MainActivity.pendingExit) {
                abortOnExit = true;
            } else {
                failed = true;
                errMsg = e.getMessage();
            }
        } finally {
            // Each close is guarded on its own so one failing close does not skip the others; all
            // run before the file is deleted or handed on.
            try { if (in != null) in.close(); } catch (Exception ignore) {}
            try { if (fos != null) fos.close(); } catch (Exception ignore) {}
            try { if (conn != null) conn.disconnect(); } catch (Exception ignore) {}
        }
        if (abortOnExit) {
            // 用户取消：删除未完成的安装包
            try {
                file.delete();
            } catch (Exception ignore) {
            }
            activity.runOnUiThread(new ConfirmDialogClickListener(8, view, activity));
        } else if (failed) {
            // 下载失败：回到就绪状态并提示可重试
            activity.runOnUiThread(new UiActionTask(file, view, activity, errMsg, 0));
        } else {
            // 下载结束：校验体积后调起安装
            activity.runOnUiThread(new DownloadCompleteTask(file, view, activity, versionCode, textView, dialog));
        }
    }
}
