/*
 * Shows the result of syncing filters to the cloud as a toast on the settings activity: a fixed
 * success note on ok, the server message on failure; the response body is not read.
 */
package app.data.request;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.hall.GrabSettingsActivity;

/** 过滤条件同步到云端的结果回调。 */
public final class CloudSyncCallback implements Api.Cb {
    public final GrabSettingsActivity activity;
    public CloudSyncCallback(GrabSettingsActivity activity) { this.activity = activity; }
    @Override public final void ok(Object json) {
        GrabSettingsActivity.toast(this.activity, "✅ 已同步到云端，大厅按此过滤");
    }
    @Override public final void fail(String msg) {
        GrabSettingsActivity.toast(this.activity, "同步失败：" + msg);
    }
}
