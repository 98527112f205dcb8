/*
 * Opens a worker's public profile with one served worker and checks the verified, credit and
 * completed-count line, the skills and a review. It then opens the screen with no worker id and
 * checks the placeholder.
 */
package com.zennerix.app.ui.worker;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.request.WorkerStandIn;

/** A worker's public profile (W46). */
@RunWith(RobolectricTestRunner.class)
public class WorkerProfileActivityTest extends WorkerStandIn {

    @Test
    public void profileShowsCreditSkillsAndReviews() throws Exception {
        // Skills mix an object carrying a name with a bare string, and both must come out joined
        // by 、.
        serve("{\"workers\":{\"list\":[{\"id\":\"x1\",\"nick\":\"周师傅\",\"verified\":true,\"credit\":98,\"doneCount\":120,"
                + "\"skills\":[{\"name\":\"水电\"},\"开锁\"],\"reviews\":[{\"nick\":\"陈先生\",\"rating\":5,\"comment\":\"准时又专业\"}]}]}}");
        // The workerId extra picks x1 from the served list.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WorkerProfileActivity.class).putExtra("workerId", "x1");
        WorkerProfileActivity a = Robolectric.buildActivity(WorkerProfileActivity.class, i).setup().get();
        // The profile loads after setup, so the test waits for the nickname before reading the
        // whole window.
        await("profile", () -> text(a.getWindow().getDecorView()).contains("周师傅"));
        String shown = text(a.getWindow().getDecorView());
        assertTrue(shown, shown.contains("已实名 · 信誉 98 · 完成 120 单"));
        assertTrue(shown, shown.contains("擅长：水电、开锁"));
        assertTrue(shown, shown.contains("陈先生 · 5 星") && shown.contains("准时又专业"));

        // Built without an intent extra, so no workerId is given and the screen shows the
        // no-worker message instead of a profile.
        WorkerProfileActivity none = Robolectric.buildActivity(WorkerProfileActivity.class).setup().get();
        assertTrue(text(none.getWindow().getDecorView()).contains("未指定师傅"));
    }
}
