/*
 * Refreshes the download progress bar and label from one byte-count snapshot, posted to the main
 * thread after each chunk. When the total is unknown it switches to indeterminate mode and shows
 * only the megabytes received.
 */
package app.update;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerix.app.ui.MainActivity;

import java.util.Locale;

// 下载进度回到主线程刷新：有体积显示百分比，否则显示不确定态
public final class DownloadProgressUpdater implements Runnable {
    private final ProgressBar progressBar;
    private final TextView textView;
    private final long total;
    private final long downloaded;

    public DownloadProgressUpdater(long total, long downloaded, ProgressBar progressBar, TextView textView) {
        this.total = total;
        this.downloaded = downloaded;
        this.progressBar = progressBar;
        this.textView = textView;
    }

    @Override
    public void run() {
        if (MainActivity.pendingExit) return;   // 已取消则不再刷新
        if (total > 0) {
            // Multiplying before dividing keeps precision in long arithmetic. For example,
            // 3,500,000 of 7,000,000 bytes gives 350,000,000 / 7,000,000 = 50.
            int percent = (int) (downloaded * 100 / total);
            progressBar.setIndeterminate(false);
            progressBar.setProgress(percent);
            textView.setText("正在下载 " + percent + "%（" + String.format(Locale.US, "%.1f", downloaded / 1048576.0) + "/" + String.format(Locale.US, "%.1f", total / 1048576.0) + "MB）·点此取消下载");
        } else {
            // Lands here when the total is 0, or -1 when no content length was sent.
            progressBar.setIndeterminate(true);
            textView.setText("正在下载 " + String.format(Locale.US, "%.1f", downloaded / 1048576.0) + " MB ·点此取消下载");
        }
    }
}
