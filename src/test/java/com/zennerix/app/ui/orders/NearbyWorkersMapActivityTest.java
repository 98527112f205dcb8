/*
 * Checks the count line on the nearby-workers map. Three workers are served: two online with
 * coordinates and one offline without. The line is expected to count all three and report two
 * online. The intent passes the map centre as lng and lat extras.
 */
package com.zennerix.app.ui.orders;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.request.WorkerStandIn;

/** Nearby workers on the map (W47): the count line from the workers the server knows. */
@RunWith(RobolectricTestRunner.class)
public class NearbyWorkersMapActivityTest extends WorkerStandIn {

    @Test
    public void nearbyWorkersCounted() throws Exception {
        serve("{\"workers\":{\"nearby\":{\"list\":[{\"id\":\"x1\",\"nick\":\"周师傅\",\"online\":true,\"lat\":33.61,\"lng\":119.02},"
                + "{\"id\":\"x2\",\"nick\":\"吴师傅\",\"online\":true,\"lat\":33.62,\"lng\":119.03},"
                + "{\"id\":\"x3\",\"nick\":\"郑师傅\",\"online\":false}]}}}");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NearbyWorkersMapActivity.class)
                .putExtra("lng", 119.02).putExtra("lat", 33.6);
        NearbyWorkersMapActivity a = Robolectric.buildActivity(NearbyWorkersMapActivity.class, i).setup().get();
        // The wait matches only the prefix; the full line is asserted next, so a wrong online
        // count fails showing the real text.
        await("workers", () -> a.countText.getText().toString().startsWith("附近 3"));
        assertEquals("附近 3 位接单员 · 在线 2 位 · 圆点为大致位置", a.countText.getText().toString());
    }
}
