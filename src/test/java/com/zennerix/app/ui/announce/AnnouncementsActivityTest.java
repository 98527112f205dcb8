/*
 * Checks the announcements screen's list, the detail dialog for a tapped item, and the
 * load-failure text, each against a seeded server.
 */
package com.zennerix.app.ui.announce;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C33: platform announcements: the list, and a tapped one in full. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementsActivityTest extends CommonScreenTestBase {

    @Test
    public void listsAnnouncementsAndOpensOne() throws Exception {
        serve("{\"announcements\":[{\"id\":\"a1\",\"title\":\"春节服务调整\",\"content\":\"春节期间部分服务暂停，2 月 10 日恢复。\"}]}");
        AnnouncementsActivity a = open(AnnouncementsActivity.class, new Intent());
        awaitText(a, "春节服务调整");
        // Title and content render as adjacent text views in the row, so the collected screen text
        // holds them joined by a newline.
        assertTrue(screen(a), screen(a).contains("春节服务调整\n春节期间部分服务暂停，2 月 10 日恢复。"));
        click(a, "春节服务调整");
        // Tapping the title opens a dialog showing the same title and content.
        assertTrue(dialogText(), dialogText().contains("春节服务调整\n春节期间部分服务暂停，2 月 10 日恢复。"));
    }

    @Test
    public void failureShowsMessage() throws Exception {
        // The _errors entry makes the announcements GET fail with status 500 and this message,
        // which the screen shows after its load-failure label.
        serve("{\"_errors\":{\"GET /api/announcements\":{\"status\":500,\"code\":\"X\",\"msg\":\"公告服务不可用\"}}}");
        AnnouncementsActivity a = open(AnnouncementsActivity.class, new Intent());
        awaitText(a, "加载失败：公告服务不可用");
    }
}
