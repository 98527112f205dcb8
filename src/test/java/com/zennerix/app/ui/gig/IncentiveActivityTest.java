/*
 * Checks that the incentive screen shows a tier programme and a peak-hour shift from seeded worker
 * data, then signs up for that shift. The test seeds the server, builds the activity, waits for
 * the asynchronous load to fill programContainer, and checks the formatted text. It then taps the
 * sign-up button and expects both the success toast and exactly one POST to that shift's signup
 * path.
 */
package com.zennerix.app.ui.gig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.request.WorkerStandIn;

/** Incentive programmes (W34) and peak-hour shift sign-up (W35). */
@RunWith(RobolectricTestRunner.class)
public class IncentiveActivityTest extends WorkerStandIn {

    @Test
    public void programmesShowAndShiftSignUpPosts() throws Exception {
        // The seed carries the shift id under list and the full record under shifts; the
        // assertions expect that record's title, times and bonus on screen.
        serve("{\"worker\":{\"incentives\":{\"groups\":{\"tier\":[{\"title\":\"周末冲单\",\"tierNeed\":20,\"amount\":100,\"progress\":5}]}},"
                + "\"shifts\":{\"list\":[{\"id\":\"s1\"}],\"shifts\":[{\"id\":\"s1\",\"title\":\"晚高峰\",\"start\":\"17:00\",\"end\":\"19:00\",\"bonus\":\"3\"}]}}}");
        IncentiveActivity a = Robolectric.buildActivity(IncentiveActivity.class).setup().get();
        await("programmes", () -> text(a.programContainer).contains("周末冲单") && text(a.programContainer).contains("晚高峰"));
        String shown = text(a.programContainer);
        // Worked example: tierNeed 20, amount 100 and progress 5 render as 完成 20 单 奖 ¥100 · 已完成
        // 5/20.
        assertTrue(shown, shown.contains("🏆 冲单阶梯奖") && shown.contains("完成 20 单 奖 ¥100 · 已完成 5/20"));
        assertTrue(shown, shown.contains("17:00 - 19:00 · 每单加 ¥3"));
        click(a.programContainer, "报名");
        await("signed up", () -> toasts().contains("报名成功，高峰时段完成订单自动加奖"));
        // Exactly one POST, so a single tap must not send the signup twice.
        assertEquals(1, posted("/worker/shifts/s1/signup").size());
    }
}
