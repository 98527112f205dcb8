/*
 * Handles the response to saving the home address. Success marks the status view as set and shows
 * a confirmation toast; failure shows a toast with the server message.
 */
package app.data.request;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

/** 保存家庭地址的结果回调。 */
public final class HomeAddressSaveCallback implements Api.Cb {
    public final GrabSettingsActivity activity;
    public HomeAddressSaveCallback(GrabSettingsActivity activity) { this.activity = activity; }
    @Override public final void ok(Object jsonElement) {
        this.activity.homeStatusView.setText("已设置（收工顺路启用）");
        GrabSettingsActivity.toast(this.activity, "✅ 家庭地址已保存，收工时优先推送回家方向顺路单");
    }
    @Override public final void fail(String msg) {
        GrabSettingsActivity.toast(this.activity, "保存失败：" + msg);
    }
}
