package actions;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SkillActivity;

/** 知识库列表：只采用与当前搜索词一致的应答，旧请求的结果丢弃。 */
public final class SkillSearchCallback implements Api.Cb {
    public final SkillActivity activity;
    public final String query;

    public SkillSearchCallback(SkillActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void ok(Object data) {
        SkillActivity a = activity;
        if (a.isFinishing() || !query.equals(a.searchQuery)) return;
        JsonObject d = (JsonObject) data;
        JsonArray list = d.has("list") && d.get("list").isJsonArray() ? d.getAsJsonArray("list") : new JsonArray();
        a.skills.clear();
        a.filteredSkills.clear();
        for (JsonElement e : list) {
            if (!e.isJsonObject()) continue;
            a.skills.add(e.getAsJsonObject());
            a.filteredSkills.add(e.getAsJsonObject());
        }
        a.skillAdapter.notifyDataSetChanged();
        if (a.loadingView != null) {
            a.loadingView.setText(a.filteredSkills.isEmpty() ? (query.isEmpty() ? "该分类暂无内容" : "未找到相关技能") : "");
            a.loadingView.setVisibility(a.filteredSkills.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void fail(String msg) {
        SkillActivity a = activity;
        if (a.isFinishing() || !query.equals(a.searchQuery)) return;
        if (a.loadingView != null) {
            a.loadingView.setVisibility(View.VISIBLE);
            a.loadingView.setText("加载失败：" + msg);
        }
    }
}
