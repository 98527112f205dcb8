/*
 * Handles the leaderboard response. It filters the returned list, rebuilds the podium for ranks 1
 * to 3, hands ranks past 3 to the activity's rankingAdapter, and shows the caller's own rank.
 * Every view it touches is a field of the LeaderboardActivity it holds, so those views must exist
 * before a response arrives. Both success and failure stop the refresh indicator first. On failure
 * the only other effect is a toast, so the screen keeps the data from the last successful load.
 */
package app.deposit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.util.ToastUtils;
import app.text.TextUtil;

/**
 * 排行榜接口回调：展示前三名、更多上榜师傅和我的当前名次。
 */
public final class LeaderboardCallback implements Api.Cb {
    /**
     * Owner of every view and helper this callback writes to, kept for the callback's whole life.
     */
    public final LeaderboardActivity activity;

    public LeaderboardCallback(LeaderboardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object body) {
        // The body is cast straight to JsonObject. A missing "list" becomes an empty array, which
        // leads to the empty-state texts further down.
        JsonObject response = (JsonObject) body;
        activity.refreshLayout.setRefreshing(false);
        JsonArray listArray = response.has("list") ? response.getAsJsonArray("list") : new JsonArray();
        ArrayList<JsonObject> validList = new ArrayList<>();
        Set<String> seenRankKeys = new HashSet<>();
        for (com.google.gson.JsonElement element : listArray) {
            if (!element.isJsonObject()) continue;
            JsonObject item = element.getAsJsonObject();
            double orderCount = item.has("value") ? item.get("value").getAsDouble() : 0.0;
            // Entries with a missing, zero or negative value are dropped, so they never reach the
            // podium or the list.
            if (orderCount <= 0) continue;
            // Deduplication key is the id when present, otherwise the nick joined to the rank, for
            // example nick "A" at rank 4 gives "A#4".
            String key = item.has("id")
                    ? item.get("id").getAsString()
                    : item.has("nick") ? item.get("nick").getAsString() + "#" + item.get("rank").getAsInt() : "";
            // Set.add returns false for a key already seen, so only the first entry per key is
            // kept, in the server's order.
            if (!seenRankKeys.add(key)) continue;
            validList.add(item);
        }

        // Cleared before adding so that a refresh replaces the previous podium instead of
        // appending to it.
        activity.podiumContainer.removeAllViews();

        JsonObject podiumFirst = LeaderboardActivity.findByRank(validList, 1);
        JsonObject podiumSecond = LeaderboardActivity.findByRank(validList, 2);
        JsonObject podiumThird = LeaderboardActivity.findByRank(validList, 3);

        // Added in the order second, first, third so that first place lands in the middle. First
        // place gets the larger final argument (58 against 40).
        activity.addPodium(podiumSecond, "\uD83E\uDD48", "2", R.drawable.flag2, 40);
        activity.addPodium(podiumFirst, "\uD83E\uDD47", "1", R.drawable.flag1, 58);
        activity.addPodium(podiumThird, "\uD83E\uDD49", "3", R.drawable.flag3, 40);

        // When none of ranks 1 to 3 survived filtering, anything addPodium added is removed. A
        // single centered message 80 dp tall (80 times the display density) takes its place.
        if (podiumFirst == null && podiumSecond == null && podiumThird == null) {
            activity.podiumContainer.removeAllViews();
            android.widget.TextView placeholder = new android.widget.TextView(activity);
            placeholder.setText("本时段暂无上榜师傅，快去抢单冲榜吧");
            placeholder.setTextColor(0xFF767E94);
            placeholder.setTextSize(13f);
            placeholder.setGravity(android.view.Gravity.CENTER);
            LinearLayout.LayoutParams placeholderParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (80 * activity.getResources().getDisplayMetrics().density));
            placeholder.setLayoutParams(placeholderParams);
            activity.podiumContainer.addView(placeholder);
        }

        // Only ranks above 3 go to the scrolling list, so podium entries are never shown twice.
        ArrayList<JsonObject> rest = new ArrayList<>();
        for (JsonObject item : validList) {
            if (item.get("rank").getAsInt() > 3) rest.add(item);
        }

        activity.rankingAdapter.setItems(rest);
        boolean hasRestList = !rest.isEmpty();
        activity.rankList.setVisibility(View.VISIBLE);
        // emptyText appears only when no row past rank 3 exists. Its text tells a fully empty
        // board apart from one where only the podium is filled.
        activity.emptyText.setVisibility(hasRestList ? View.GONE : View.VISIBLE);
        activity.emptyText.setText(validList.isEmpty() ? "本时段暂无上榜师傅，点击刷新" : "本时段只有前三名上榜，继续冲单就能进榜");
        activity.rankListHeader.setVisibility(hasRestList ? View.VISIBLE : View.GONE);
        // With rows, the list and the message each get height 0 and weight 1 and share the free
        // space. Without rows, both wrap their content.
        ViewGroup.LayoutParams restParams = activity.rankList.getLayoutParams();
        if (restParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) restParams;
            linear.height = hasRestList ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            linear.weight = hasRestList ? 1f : 0f;
            activity.rankList.setLayoutParams(linear);
        }
        ViewGroup.LayoutParams messageParams = activity.emptyText.getLayoutParams();
        if (messageParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linear = (LinearLayout.LayoutParams) messageParams;
            linear.height = hasRestList ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT;
            linear.weight = hasRestList ? 1f : 0f;
            activity.emptyText.setLayoutParams(linear);
            // The 28 dp padding is converted to pixels and rounded by adding 0.5 before
            // truncating, for example 28 × 2.0 density + 0.5 gives 56 px.
            int verticalPadding = hasRestList ? 0 : (int) (28 * activity.getResources().getDisplayMetrics().density + 0.5f);
            activity.emptyText.setPadding(0, verticalPadding, 0, verticalPadding);
        }

        // The own-rank panel is updated only when "me" is an object; otherwise it keeps its
        // previous state. A rank that is absent or 0 shows "--".
        if (response.has("me") && response.get("me").isJsonObject()) {
            JsonObject me = response.getAsJsonObject("me");
            int rank = me.has("rank") ? me.get("rank").getAsInt() : 0;
            activity.myRankText.setText(rank > 0 ? TextUtil.concat("\u7b2c", rank, "\u540d") : "--");
            double mine = me.has("value") ? me.get("value").getAsDouble() : 0.0;
            activity.myValueText.setText(activity.formatValue(mine));
            if (activity.myRankPanel != null) activity.myRankPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void fail(String message) {
        // The indicator is stopped here too, so a pull to refresh can be started again after an
        // error.
        activity.refreshLayout.setRefreshing(false);
        ToastUtils.show(activity, message);
    }
}
