/*
 * Checks that unread notices get a leading dot and that the screen posts a mark-read request only
 * when something is unread. The first test serves one unread notice and expects the request. The
 * second serves an empty list and expects both the empty-state text and no request.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C34: personal notices: unread ones marked, and the list marked read only when something is unread. */
@RunWith(RobolectricTestRunner.class)
public class NoticesActivityTest extends CommonScreenTestBase {

    @Test
    public void listsNoticesAndMarksThemRead() throws Exception {
        serve("{\"notices\":{\"read\":{},\"list\":[{\"id\":\"n1\",\"title\":\"订单已完成\",\"content\":\"请为师傅评价\",\"read\":false},"
                + "{\"id\":\"n2\",\"title\":\"优惠券到账\",\"read\":true}]}}");
        NoticesActivity a = open(NoticesActivity.class, new Intent());
        awaitText(a, "● 订单已完成");
        // Only the unread n1 gets the dot prefix; n2 has no content, so its title stands alone.
        assertTrue(screen(a), screen(a).contains("● 订单已完成\n请为师傅评价\n优惠券到账"));
        await("marked read", () -> action("/api/notices/read") != null);
    }

    @Test
    public void allReadIsNotMarkedAgainAndEmptyListSaysSo() throws Exception {
        serve("{\"notices\":{\"read\":{},\"list\":[]}}");
        NoticesActivity a = open(NoticesActivity.class, new Intent());
        awaitText(a, "暂无通知");
        // The null check comes after settle, so a request sent late would still be caught.
        settle();
        assertNull(action("/api/notices/read"));
    }
}
