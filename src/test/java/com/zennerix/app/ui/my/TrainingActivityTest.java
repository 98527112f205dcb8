/*
 * Checks that a required course cannot be completed before its reading time ends. Of the two
 * required courses one is done, so progress reads 1/2. c1 has readSec 3, so its dialog button
 * first shows a countdown label. After 3.5 simulated seconds the button becomes the completion
 * button, which posts to the course's complete path.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.request.WorkerStandIn;

/** Required training courses (W39): progress, a timed read, then completion on the server. */
@RunWith(RobolectricTestRunner.class)
public class TrainingActivityTest extends WorkerStandIn {

    @Test
    public void courseCompletesOnlyAfterTheReadingTime() throws Exception {
        serve("{\"worker\":{\"courses\":{\"requiredTotal\":2,\"requiredDone\":1,\"list\":["
                + "{\"id\":\"c1\",\"title\":\"安全作业规范\",\"required\":true,\"readSec\":3,\"content\":\"高空作业须系安全带\"},"
                + "{\"id\":\"c2\",\"title\":\"服务礼仪\",\"required\":true,\"done\":true}]}}}");
        TrainingActivity a = Robolectric.buildActivity(TrainingActivity.class).setup().get();
        await("courses", () -> a.items.size() == 2);
        assertEquals("必修课进度 1/2 · 完成后方可上线接单", a.emptyView.getText().toString());
        idle();
        click(a.recyclerView, "【必修】安全作业规范");
        String shown = dialogText();
        assertTrue(shown, shown.contains("高空作业须系安全带") && shown.contains("请认真阅读（3s 后可完成）"));
        // Clicking during the countdown must not post anything.
        clickInDialog("请认真阅读（3s 后可完成）");
        assertTrue(posted("/complete").isEmpty());
        // 3500 ms clears the 3-second read with some margin.
        idleFor(3500);
        clickInDialog("我已完成学习");
        // Either a toast or a dialog counts as the completion signal.
        await("completed", () -> toasts().contains("《安全作业规范》学习完成 🎉") || dialogText().contains("学习完成"));
        assertEquals("/api/worker/courses/c1/complete", posted("/complete").get(0).get("path").getAsString());
    }
}
