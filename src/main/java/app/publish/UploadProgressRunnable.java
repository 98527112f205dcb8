/*
 * Shows upload progress on the activity's progress text and must run on the UI thread.
 */
package app.publish;

import com.zennerix.app.ui.publish.PublishActivity;

public final class UploadProgressRunnable implements Runnable {
        public final PublishActivity activity;
        public final int current;
        public final int total;

        public UploadProgressRunnable(PublishActivity activity, int current, int total) {
            this.activity = activity;
            this.current = current;
            this.total = total;
        }

        @Override
        public void run() {
            // For example, current 2 and total 5 show "正在上传图片 2/5…".
            activity.progressText.setText("正在上传图片 " + current + "/" + total + "…");
        }
    }
