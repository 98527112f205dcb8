/*
 * Loads training progress into the training screen. The list array replaces the activity's items,
 * and the required counts become a summary text before the adapter is told to redraw. Failures
 * show an info dialog instead.
 */
package app.settings.actions;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.my.TrainingActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import app.ui.DialogHelper;

public final class TrainingProgressCallback implements Api.Cb {

    public final TrainingActivity activity;

    public TrainingProgressCallback(TrainingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void fail(String msg) {
        DialogHelper.showInfoDialog(activity, "⚠️", "加载失败", msg);
    }

    @Override
    public final void ok(Object obj) {
        JsonObject d = (JsonObject) obj;
        activity.items.clear();
        JsonArray l = d.getAsJsonArray("list");
        // list, requiredTotal and requiredDone are read without checks, so the response must
        // contain all three.
        for (int i = 0; i < l.size(); i++) activity.items.add(l.get(i).getAsJsonObject());

        int tr = d.get("requiredTotal").getAsInt();
        int rd = d.get("requiredDone").getAsInt();
        TextView tv = activity.emptyView;
        // Counts as done when requiredDone reaches requiredTotal, so 3/3 and also 0/0 show the
        // completed text. 2/3 shows progress with the note that it must be finished before taking
        // orders.
        tv.setText(rd >= tr ?
                (new StringBuilder("必修课已全部完成（").append(rd).append("/").append(tr).append("）")).toString() :
                (new StringBuilder("必修课进度 ").append(rd).append("/").append(tr).append(" · 完成后方可上线接单")).toString());
        activity.adapter.notifyDataSetChanged();
    }
}
