package actions;

import android.app.Activity;
import android.view.View;

/** 返回按钮：关闭所在页面。 */
public final class BackClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int action;

    public BackClickListener(Activity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
