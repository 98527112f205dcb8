package actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.SkillActivity;

import app.util.ToastUtils;

/** 技能知识库的分类：逐个加成标签，选中第一个并加载其列表。 */
public final class SkillListCallback implements Api.Cb {
    public final SkillActivity activity;

    public SkillListCallback(SkillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object data) {
        SkillActivity a = activity;
        if (a.isFinishing()) return;
        JsonObject d = (JsonObject) data;
        JsonArray list = d.has("list") && d.get("list").isJsonArray() ? d.getAsJsonArray("list") : new JsonArray();
        a.tagContainer.removeAllViews();
        int index = 0;
        for (JsonElement e : list) {
            String name = e.isJsonObject()
                    ? (e.getAsJsonObject().has("name") ? e.getAsJsonObject().get("name").getAsString() : "")
                    : e.getAsString();
            a.addTag(index++, name);
        }
        if (a.tagContainer.getChildCount() > 0) {
            a.selectTab((android.widget.TextView) a.tagContainer.getChildAt(0), 0);
        }
        a.loadSkills();
    }

    @Override
    public void fail(String msg) {
        SkillActivity a = activity;
        if (a.isFinishing()) return;
        if (a.loadingView != null) a.loadingView.setText("加载失败：" + msg);
        ToastUtils.showToast(a, msg);
    }
}
