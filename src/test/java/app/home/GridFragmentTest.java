/*
 * Checks the home category grid. Categories come from the served data, tapping a major category
 * opens a sheet of its items, and picking an item starts the publish screen with both ids. The
 * worker tab only shows a toast. Before each test the process-wide category cache is reset, so the
 * grid must fetch this test's list.
 */
package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.publish.PublishActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** C9 home category grid (MainActivity tab 0) leading to publish. */
@RunWith(RobolectricTestRunner.class)
public class GridFragmentTest extends ShellTestBase {

    /**
     * Walks up from the view showing the text to the first ancestor with a click listener, since
     * the label itself need not be the clickable view. Fails if nothing up to the root has one.
     */
    private static void tapText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        assertTrue("nothing to tap for " + text, v != null);
        v.performClick();
    }

    @Before
    public void forgetCategories() throws Exception {
        // the category cache lives for the process (ten minutes); a start-up preload may still be on its way
        java.lang.reflect.Field fetching = Categories.class.getDeclaredField("fetching");
        fetching.setAccessible(true);
        // Polls up to 250 times at 20 ms, about five seconds, for an in-flight preload to end, so
        // it cannot refill the cache after the reset below.
        for (int i = 0; i < 250 && fetching.getBoolean(null); i++) Thread.sleep(20);
        Categories.setCache(null);
        Categories.setFetchedAt(0);
        Categories.clearFetching();
        // Clears the held category dialog reference, so a sheet left from an earlier test is not
        // reused.
        app.ui.DialogHelper.categoryDialog = new java.lang.ref.WeakReference<>(null);
    }

    @Test
    public void pickingACategoryAndItemOpensPublishWithBoth() throws Exception {
        serve("{\"categories\":[{\"id\":7,\"name\":\"开锁换锁\",\"children\":[{\"id\":71,\"name\":\"防盗门开锁\"},{\"id\":72,\"name\":\"换锁芯\"}]},"
                + "{\"id\":8,\"name\":\"家电清洗\",\"children\":[{\"id\":81,\"name\":\"空调清洗\"}]}]}");
        Prefs.get().setPrivacyAgreed(true);
        Prefs.get().setGuideDone(true);
        Prefs.get().setLoginPromptShown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        GridFragment grid = (GridFragment) main.currentFragment;
        // Waits for 家电清洗, which exists only in this test's served list and not in any earlier
        // cache.
        await("server categories", () -> texts(grid.grid).contains("家电清洗"));
        assertTrue(screen(main).contains("找师傅 · 发需求"));

        tapText(grid.grid, "开锁换锁");
        await("category sheet", () -> dialogText().contains("换锁芯"));
        tapText(dialog().getWindow().getDecorView(), "换锁芯");
        runFor(300);
        Intent publish = started(main, PublishActivity.class);
        // 7 and 72 are the seed's ids for 开锁换锁 and its child 换锁芯, so both the sheet's parent and
        // the picked item reach the intent.
        assertEquals(7, publish.getIntExtra("majorId", 0));
        assertEquals(72, publish.getIntExtra("subId", 0));

        // this edition does not switch to the worker side
        grid.workerTab.performClick();
        assertEquals("请使用师傅版 App", ShadowToast.getTextOfLatestToast());
    }
}
