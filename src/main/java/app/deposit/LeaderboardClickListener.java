/*
 * Click handler for the leaderboard screen, where action picks the effect. 0 closes the screen, 1
 * reloads data, 2 and 3 select the "done" or "earn" rank type, 4 selects the "today" period, and
 * any other value selects "week". Rank type and period are separate fields on LeaderboardActivity,
 * so changing one keeps the other.
 */
package app.deposit;

import android.view.View;

import com.zennerix.app.ui.gig.LeaderboardActivity;

public final class LeaderboardClickListener implements View.OnClickListener {
    public final int action;
    public final LeaderboardActivity activity;

    public LeaderboardClickListener(LeaderboardActivity leaderboardActivity, int action) {
        this.action = action;
        this.activity = leaderboardActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        LeaderboardActivity leaderboardActivity = this.activity;
        switch (action) {
            case 0:
                leaderboardActivity.finish();
                return;
            case 1:
                leaderboardActivity.loadData();
                return;
            case 2:
                // Tapping the tab that is already selected does nothing. Otherwise the field is
                // set before renderTabs and loadData, so both use the new selection.
                if (!"done".equals(leaderboardActivity.rankType)) {
                    leaderboardActivity.rankType = "done";
                    leaderboardActivity.renderTabs();
                    leaderboardActivity.loadData();
                }
                return;
            case 3:
                if (!"earn".equals(leaderboardActivity.rankType)) {
                    leaderboardActivity.rankType = "earn";
                    leaderboardActivity.renderTabs();
                    leaderboardActivity.loadData();
                }
                return;
            case 4:
                if (!"today".equals(leaderboardActivity.period)) {
                    leaderboardActivity.period = "today";
                    leaderboardActivity.renderTabs();
                    leaderboardActivity.loadData();
                }
                return;
            default:
                if (!"week".equals(leaderboardActivity.period)) {
                    leaderboardActivity.period = "week";
                    leaderboardActivity.renderTabs();
                    leaderboardActivity.loadData();
                }
                return;
        }
    }
}
