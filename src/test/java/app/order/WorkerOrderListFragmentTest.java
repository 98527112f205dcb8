/*
 * Opens the worker's accepted-orders tab in MainActivity with one in-progress and one done order
 * for the signed-in user. It checks the three counters and the listed card, and that tapping the
 * card starts the detail for that order.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C12 the worker's accepted orders (MainActivity's second tab set, tab 1). */
@RunWith(RobolectricTestRunner.class)
public class WorkerOrderListFragmentTest extends ShellTestBase {

    @Test
    public void acceptedOrdersShowWithTheCountersAndOpenTheDetail() throws Exception {
        serve("{\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"secret1\"}],"
                + "\"orders\":[{\"id\":\"w1\",\"title\":\"送文件到市政府\",\"status\":\"doing\",\"reward\":25,\"accepter\":{\"openid\":\"u1\"}},"
                + "{\"id\":\"w2\",\"status\":\"done\",\"reward\":88.5,\"accepter\":{\"openid\":\"u1\"}}]}");
        Api.loginWithPhone("shop", "13800000001", "secret1");
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        main.showTabFragment(1);
        WorkerOrderListFragment f = main.categoryFragment;
        // Only w1 is listed, so the tab holds in-progress orders while the done order w2 is
        // counted but not shown.
        await("accepted orders", () -> f.isAdded() && f.adapter != null && f.adapter.items.size() == 1);
        settle();
        assertEquals("1", f.pendingCountView.getText().toString());
        assertEquals("1", f.doneCountView.getText().toString());
        // This view shows a money total rather than a count: w2's reward 88.5 rendered as ¥88.50.
        assertEquals("¥88.50", f.cancelledCountView.getText().toString());
        assertTrue(screen(main).contains("送文件到市政府"));

        RecyclerView rv = f.getView().findViewById(2131231655);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // started returns the intent that launched DetailActivity from the main activity.
        Intent detail = started(main, DetailActivity.class);
        assertEquals("w1", detail.getStringExtra("orderId"));
    }
}
