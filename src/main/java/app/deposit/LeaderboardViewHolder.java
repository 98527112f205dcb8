/*
 * Holds the rank, nick and value views of one leaderboard row below the podium; RankingAdapter
 * assigns these fields.
 */
package app.deposit;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/**
 * 排行榜第 4 名及之后的列表项。
 */
public final class LeaderboardViewHolder extends BaseViewHolder {
    public TextView rankText;
    public TextView nickText;
    public TextView valueText;

    public LeaderboardViewHolder(View itemView) {
        super(itemView);
    }
}
