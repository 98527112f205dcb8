/*
 * Renders an order's progress from a JSON response as a row of four stage labels and a text
 * summary. The count of entries in doneNodes decides how many leading stages take the done color,
 * and the separator after a stage shares that stage's color. The summary lists the worker's nick,
 * the distance or a waiting line, the pickup title and, when non-empty, the destination title. On
 * failure only the info text is replaced.
 */
package app.data.claim;

import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class ProgressRenderCallback implements Api.Cb {
    public final DetailActivity activity;
    public final LinearLayout container;
    public final TextView infoView;

    public ProgressRenderCallback(DetailActivity activity, LinearLayout container, TextView infoView) {
        this.activity = activity;
        this.container = container;
        this.infoView = infoView;
    }

    @Override
    public final void ok(Object data) {
        JsonObject jo = (JsonObject) data;
        // A missing doneNodes counts as empty, so all four stages show the pending color.
        JsonArray nodes = jo.has("doneNodes") ? jo.getAsJsonArray("doneNodes") : new JsonArray();
        String[] labels = { "\u5df2支付", "\u5df2接单", "\u670d务中", "\u5df2完成" };
        // Clearing first keeps repeated callbacks from appending a second row.
        this.container.removeAllViews();

        for (int i = 0; i < 4; i++) {
            // Only the count matters, not the contents: with two entries the first two stages are
            // done and the last two are pending.
            boolean done = nodes.size() > i;
            TextView tv = new TextView(this.activity);
            tv.setText(labels[i]);
            tv.setTextSize(11f);
            tv.setTextColor(done ? 0xFF00C49A : 0xFFC0C4D4);
            tv.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row evenly among the four labels, while separators
            // keep their default wrap size.
            tv.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1f));
            this.container.addView(tv);
            // A separator follows each of the first three labels, giving seven children in all.
            if (i < 3) {
                TextView sep = new TextView(this.activity);
                sep.setText("\u2014");
                sep.setTextColor(done ? 0xFF00C49A : 0xFFC0C4D4);
                this.container.addView(sep);
            }
        }

        StringBuilder sb = new StringBuilder();
        String workerName = "\u5e08傅";
        // The default name stays when worker is absent, is not an object, or has no nick.
        if (jo.has("worker") && jo.get("worker").isJsonObject() && jo.getAsJsonObject("worker").has("nick")) {
            workerName = jo.getAsJsonObject("worker").get("nick").getAsString();
        }
        sb.append("\u63a5单师傅：").append(workerName).append("\n");
        // A null distKm is treated the same as a missing one.
        if (jo.has("distKm") && !jo.get("distKm").isJsonNull()) {
            sb.append("\u5e08傅距取件点约 ").append(jo.get("distKm").getAsDouble()).append(" 公里\n");
        } else {
            sb.append("\u7b49待师傅位置上报\u2026\n");
        }
        // placeTitle is appended whenever the key exists; destTitle is also skipped when null or
        // empty, and as the last line it gets no trailing newline.
        if (jo.has("placeTitle")) {
            sb.append("\u53d6件点：").append(jo.get("placeTitle").getAsString()).append("\n");
        }
        if (jo.has("destTitle") && !jo.get("destTitle").isJsonNull() && !jo.get("destTitle").getAsString().isEmpty()) {
            sb.append("\u9001达点：").append(jo.get("destTitle").getAsString());
        }
        this.infoView.setText(sb.toString());
    }

    @Override
    public final void fail(String err) {
        this.infoView.setText("\u52a0载失败：" + err);
    }
}
