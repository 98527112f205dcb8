/*
 * Counts a resend button down once per second by reposting itself on the given Handler. It
 * disables and dims the button while counting and restores it at zero, so the caller only posts it
 * once to start.
 */
package app.retry;

import android.os.Handler;
import android.widget.TextView;

/** 验证码发送成功后的 60 秒重发倒计时，每秒更新按钮文字，结束后恢复可点。 */
public final class RetryRunnable implements Runnable {
    public final Handler handler;
    public final TextView button;
    public int remaining = 60;

    public RetryRunnable(Handler handler, TextView button) {
        this.handler = handler;
        this.button = button;
    }

    @Override
    public void run() {
        if (remaining > 0) {
            button.setEnabled(false);
            button.setAlpha(0.6f);
            button.setText(remaining + "s 后重发");
            // Decrementing after the text is set means a count of 60 shows "60s" through "1s" over
            // sixty runs; the sixty-first run takes the else branch.
            remaining--;
            handler.postDelayed(this, 1000);
        } else {
            remaining = 60;
            button.setEnabled(true);
            button.setAlpha(1.0f);
            button.setText("重新获取");
        }
    }
}
