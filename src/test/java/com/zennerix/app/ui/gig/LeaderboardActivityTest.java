/*
 * Checks that the leaderboard screen splits seeded entries into a podium and a list below it, and
 * shows the worker's own rank. The seed holds a duplicated entry and an entry whose value is 0.
 * The assertions expect the duplicate to be counted once and the zero-value entry to be dropped
 * before the podium and list are filled.
 */
package com.zennerix.app.ui.gig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.request.WorkerStandIn;

/** Leaderboard (W36): podium, the list below it, my rank; empty and duplicate entries dropped. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardActivityTest extends WorkerStandIn {

    @Test
    public void podiumListAndMyRank() throws Exception {
        // x2 appears twice with identical fields, and x3 has value 0; me.rank 5 is the source of
        // the 第5名 text.
        serve("{\"worker\":{\"leaderboard\":{\"me\":{\"rank\":5,\"value\":9},\"list\":["
                + "{\"id\":\"x1\",\"nick\":\"王师傅\",\"rank\":1,\"value\":30},"
                + "{\"id\":\"x2\",\"nick\":\"赵师傅\",\"rank\":2,\"value\":21},"
                + "{\"id\":\"x2\",\"nick\":\"赵师傅\",\"rank\":2,\"value\":21},"
                + "{\"id\":\"x3\",\"nick\":\"孙师傅\",\"rank\":3,\"value\":0},"
                + "{\"id\":\"x4\",\"nick\":\"钱师傅\",\"rank\":4,\"value\":12}]}}}");
        LeaderboardActivity a = Robolectric.buildActivity(LeaderboardActivity.class).setup().get();
        // Waiting on the rank text shows that the asynchronous load has finished before the
        // containers are read.
        await("leaderboard", () -> "第5名".contentEquals(a.myRankText.getText()));
        String podium = text(a.podiumContainer);
        assertTrue(podium, podium.contains("王师傅") && podium.contains("赵师傅"));
        // The rank-3 entry with value 0 is not on the podium, even though its rank would place it
        // there.
        assertFalse(podium, podium.contains("孙师傅"));
        // After the drops, x1, x2 once and x4 remain; with x1 and x2 on the podium, x4 is the
        // single row left for the list adapter.
        assertEquals(1, a.rankingAdapter.getItemCount());
    }
}
