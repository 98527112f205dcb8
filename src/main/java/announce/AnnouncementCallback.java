package announce;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/** 平台公告列表加载回调：填充列表，空列表显示空态。 */
public final class AnnouncementCallback implements Api.Cb {
    public final AnnouncementsActivity activity;

    public AnnouncementCallback(AnnouncementsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        if (activity.isFinishing()) return;
        activity.progressBar.setVisibility(View.GONE);
        JsonObject data = (JsonObject) result;
        JsonArray list = data.has("list") && data.get("list").isJsonArray() ? data.getAsJsonArray("list") : new JsonArray();
        activity.items.clear();
        for (JsonElement e : list) {
            if (e.isJsonObject()) activity.items.add(e.getAsJsonObject());
        }
        activity.adapter.notifyChanged();
        activity.emptyView.setVisibility(activity.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void fail(String msg) {
        if (activity.isFinishing()) return;
        activity.progressBar.setVisibility(View.GONE);
        activity.emptyView.setText("加载失败：" + msg);
        activity.emptyView.setVisibility(View.VISIBLE);
        ToastUtils.show(activity, msg);
    }
}
