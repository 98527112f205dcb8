/*
 * Checks that MainActivity shows the seeded order in the hall on tab 0, and that going online
 * there only shows a toast. The privacy, guide and login-prompt flags are set first so that none
 * of those screens covers the tabs.
 */
package app.data.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.R;
import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C10 the worker's order hall (MainActivity's second tab set, tab 0). */
@RunWith(RobolectricTestRunner.class)
public class HallFragmentTest extends ShellTestBase {

    @Test
    public void hallListsNearbyOrdersAndGoingOnlineNeedsTheWorkerEdition() throws Exception {
        serve("{\"orders\":[{\"id\":\"h1\",\"title\":\"帮取快递到北门\",\"status\":\"open\",\"reward\":12,\"location\":\"东门菜鸟驿站\"}]}");
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // showTabFragment(0) selects the hall, which the test then reads through homeFragment.
        main.showTabFragment(0);
        HallFragment hall = main.homeFragment;
        await("hall orders", () -> screen(main).contains("帮取快递到北门"));

        // Tapping go-online must leave online false and ask the user to log in with the worker
        // edition instead.
        hall.getView().findViewById(R.id.hall_btn_go_online).performClick();
        settle();
        assertEquals("请使用师傅版 App 登录", ShadowToast.getTextOfLatestToast());
        assertTrue(!hall.online);
    }
}
