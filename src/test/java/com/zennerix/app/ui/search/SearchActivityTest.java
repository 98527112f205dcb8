/*
 * Drives the search screen against a served JSON seed. The home view lists hot tags and an empty
 * history. A query then shows matching orders with category suggestions, hides home and records
 * the trimmed query, and back returns home with the history listed. Without a session, or when a
 * tag names a category, a tap opens the publish screen instead, and a server error shows its own
 * message.
 */
package com.zennerix.app.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.CommonScreenTestBase;
import com.zennerix.app.ui.publish.PublishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C36: search: hot tags, history, results with suggestions, back to home; no user session or a category tag leads to publish. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends CommonScreenTestBase {

    /**
     * A JSON fragment without outer braces, so each test wraps it in {...} together with
     * users(...). For the query 搬, o1 matches by its title and o2 by its category 搬家, while o3
     * holds 搬 nowhere, which gives the expected 2 matches.
     */
    private static final String SEED = "\"hot-tags\":[\"深度保洁\",\"修水管\",\"长途搬运\"],"
            + "\"categories\":[{\"id\":2,\"name\":\"搬家\",\"children\":[{\"id\":21,\"name\":\"小件搬运\"},{\"id\":22,\"name\":\"空调移机\"}]},"
            + "{\"id\":7,\"name\":\"深度保洁\",\"children\":[]}],"
            + "\"orders\":[{\"id\":\"o1\",\"title\":\"搬冰箱上楼\",\"reward\":80,\"ts\":1765000000000},"
            + "{\"id\":\"o2\",\"title\":\"旧沙发清运\",\"cat1Name\":\"搬家\",\"reward\":50,\"ts\":1765000000000},"
            + "{\"id\":\"o3\",\"title\":\"擦窗户\",\"desc\":\"两室一厅\",\"cat1Name\":\"深度保洁\",\"ts\":1765000000000}]";

    @Test
    public void searchesShowsResultsAndKeepsHistory() throws Exception {
        serve("{" + SEED + "," + users("") + "}");
        // The session must exist before opening, or the search would lead to publish instead of
        // running.
        signIn();
        SearchActivity a = open(SearchActivity.class, new Intent());
        awaitText(a, "修水管");
        assertTrue(screen(a), screen(a).contains("暂无搜索历史"));

        // The padded input is trimmed to 搬, both in the result summary and in the stored history.
        a.searchInput.setText("  搬  ");
        a.findViewById(R.id.btn_search).performClick();
        awaitText(a, "搬冰箱上楼");
        String s = screen(a);
        assertTrue(s, s.contains("「搬」在相关需求匹配到 2 条") && s.contains("¥80") && s.contains("旧沙发清运") && !s.contains("擦窗户"));
        // Suggestions are the seeded names that hold 搬: category 搬家, its child 小件搬运 and hot tag
        // 长途搬运; 空调移机 and 深度保洁 are left out.
        assertTrue(s, s.contains("搬家\n小件搬运\n长途搬运\n"));
        assertEquals(View.GONE, a.homeContainer.getVisibility());
        assertEquals("[搬]", Prefs.get().getSearchHistory().toString());

        // Back while results show returns to the home view rather than closing the screen.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.homeContainer.getVisibility());
        assertTrue(screen(a), screen(a).contains("最近搜索\n清空\n搬"));
    }

    @Test
    public void categoryTagOrMissingSessionOpensPublishAndFailureSaysSo() throws Exception {
        serve("{" + SEED + "," + users("") + ",\"_errors\":{\"GET /api/search\":{\"status\":500,\"code\":\"X\",\"msg\":\"搜索服务繁忙\"}}}");
        // Seeds 深度保洁 as a category with id 7, the majorId that the publish intent below must
        // carry.
        Prefs.get().setCategoriesJson("[{\"id\":7,\"name\":\"深度保洁\",\"children\":[]}]");
        Categories.setCache(null);
        SearchActivity a = open(SearchActivity.class, new Intent());
        awaitText(a, "深度保洁");
        click(a, "深度保洁");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("majorId", 0));

        // 修水管 is no category, yet with no session it still opens publish.
        click(a, "修水管");
        assertEquals(PublishActivity.class.getName(), startedClass(a));

        // Once signed in, the same tag runs a search and hits the injected 500 error.
        signIn();
        click(a, "修水管");
        awaitText(a, "搜索失败，请稍后重试");
        assertTrue(screen(a), screen(a).contains("搜索服务繁忙"));
    }

    @After
    public void dropCategories() {
        // Categories is static, so the cache set up here is dropped after each test.
        Categories.setCache(null);
    }
}
