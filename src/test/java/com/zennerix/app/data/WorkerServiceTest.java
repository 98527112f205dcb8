/*
 * Runs WorkerService against a server seeded with a worker and two orders accepted by w1, one of
 * them doing and one done. The test grants fine-location permission and provides a last-known GPS
 * fix, so the service's first round posts one heartbeat and one position to /worker/track. Once
 * the service holds one order in progress, 20 s of looper time yields a track point for that order
 * only, with no second heartbeat. A second service created after the worker session is cleared
 * stops itself.
 */
package com.zennerix.app.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.data.request.WorkerStandIn;

/** Staying reachable while online (W48): heartbeat, position and in-progress order track points. */
@RunWith(RobolectricTestRunner.class)
public class WorkerServiceTest extends WorkerStandIn {

    @Test
    public void onlineWorkerReportsHeartbeatPositionAndOrderTrack() throws Exception {
        serve("{\"worker\":{},\"orders\":[{\"id\":\"a1\",\"status\":\"doing\",\"accepter\":{\"openid\":\"w1\"}},"
                + "{\"id\":\"a2\",\"status\":\"done\",\"accepter\":{\"openid\":\"w1\"}}]}");
        // The worker is marked online before the service is created, and the service reports only
        // while that flag is set.
        Api.me.online = true;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(33.6);
        fix.setLongitude(119.0);
        fix.setTime(System.currentTimeMillis());
        // This is the fix the service reads. Its latitude 33.6 is checked in the track body and in
        // Api.me.lat.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        WorkerService service = Robolectric.buildService(WorkerService.class).create().get();
        await("heartbeat and position", () -> posted("/worker/heartbeat").size() == 1 && posted("/worker/track").size() == 1);
        assertEquals(33.6, posted("/worker/track").get(0).getAsJsonObject("body").get("lat").getAsDouble(), 1e-9);
        assertEquals(33.6, Api.me.lat, 1e-9);

        // the next tick sends a track point for the order in progress only
        await("orders in progress", () -> WorkerService.doingOrderIdsOf(service).size() == 1);
        // 20 s of looper time lets the next tick run. The heartbeat count staying at one shows
        // that this tick did not send another heartbeat.
        idleFor(20_000);
        await("order track", () -> posted("/orders/a1/track-points").size() == 1);
        assertTrue(posted("/orders/a2/track-points").isEmpty());
        assertEquals(1, posted("/worker/heartbeat").size());

        // without a session the service stops itself
        Prefs.get().clearSession("worker");
        WorkerService gone = Robolectric.buildService(WorkerService.class).create().get();
        idle();
        assertTrue(shadowOf(gone).isStoppedBySelf());
        // The first service is destroyed by hand, because only the second one stopped itself.
        service.onDestroy();
    }
}
