/*
 * Obtains a device position for callers as longitude then latitude, trying cheap sources before a
 * live fix. locateFresh and locateOnce check permission and the location service, then try the
 * in-process cache or last known locations, and only then call requestBest. requestBest listens to
 * the GPS and network providers on the main looper and keeps the best plausible result. pickBetter
 * and plausible decide every choice between candidates, and each success is stored with remember
 * so that cached() can return it for two minutes.
 */
package com.zennerix.app.data;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/** 设备定位工具。
 *  **对外接口始终是 经度优先(lng,lat)**；仅【内部】对 {@link Location} 用 latitude/longitude setter。
 *  提供：进程内缓存（2 分钟内复用）、最近已知最优位置、并发定位选优（GPS 优先 + 精度比较）、合理性校验。 */
public class LocationUtil {
    /**
     * Callback for the locate methods. fail receives a short reason such as no-permission,
     * no-service or no-fix, or a message when both providers are off.
     */
    public interface Cb { void ok(double lng, double lat); void fail(String reason); }

    private static final long FRESH_MS = 120_000;
    /**
     * Last remembered fix, written only by remember; sTs of zero means nothing is stored yet.
     */
    private static volatile double sLng, sLat; private static volatile long sTs;

    public static Location cached() {
        // Returns null when nothing is stored or the fix is more than FRESH_MS (120 s) old. The
        // rebuilt Location is labelled GPS whatever its real source.
        if (sTs == 0 || System.currentTimeMillis() - sTs > FRESH_MS) return null;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(sLng); l.setLatitude(sLat); l.setTime(sTs);
        return l;
    }

    public static boolean hasPermission(Context c) {
        // Either fine or coarse permission is enough.
        return c.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || c.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /** 最近已知最优位置（GPS 优先于网络）。无权限或无数据返回 null。 */
    public static Location lastKnownBest(LocationManager lm) {
        // Long.MAX_VALUE as the age limit means no location is discarded for its age.
        return lastKnownBest(lm, Long.MAX_VALUE);
    }

    /** 同上，但早于 maxAgeMs 的旧位置不参与选优。 */
    private static Location lastKnownBest(LocationManager lm, long maxAgeMs) {
        Location gps = null, net = null;
        try { gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); } catch (Exception ignored) {}
        try { net = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); } catch (Exception ignored) {}
        final long now = System.currentTimeMillis();
        // A location older than maxAgeMs is dropped before choosing; with 300000, a fix taken 6
        // minutes ago is ignored.
        if (gps != null && now - gps.getTime() > maxAgeMs) gps = null;
        if (net != null && now - net.getTime() > maxAgeMs) net = null;
        return pickBetter(gps, net);
    }

    /** 进程内缓存优先；其次 90 秒内的最近已知 GPS 位置；定位开关全关时回落最近已知位置，
     *  否则发起新定位。 */
    public static void locateFresh(Context c, Cb cb) {
        if (!hasPermission(c)) { cb.fail("no-permission"); return; }
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) { cb.fail("no-service"); return; }
        Location cached = cached();
        if (cached != null) { cb.ok(cached.getLongitude(), cached.getLatitude()); return; }
        Location lastGps = lastKnownBest(lm);
        // Accepted only if the best last known fix came from GPS and is younger than 90 s
        // (FRESH_MS minus 30 s); a network fix or an older GPS fix falls through.
        if (lastGps != null && LocationManager.GPS_PROVIDER.equals(lastGps.getProvider())
                && System.currentTimeMillis() - lastGps.getTime() < FRESH_MS - 30_000) {
            remember(lastGps.getLongitude(), lastGps.getLatitude());
            cb.ok(lastGps.getLongitude(), lastGps.getLatitude());
            return;
        }
        boolean gpsOn = false, netOn = false;
        try { gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch (Exception ignored) {}
        try { netOn = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch (Exception ignored) {}
        // With both providers off no new fix can arrive, so the last known best fix of any age and
        // any provider is used if there is one.
        if (!gpsOn && !netOn) {
            if (lastGps != null) {
                remember(lastGps.getLongitude(), lastGps.getLatitude());
                cb.ok(lastGps.getLongitude(), lastGps.getLatitude());
            } else cb.fail("定位开关未开启");
            return;
        }
        // Otherwise a live fix is requested, which may fall back to a last known fix under 5
        // minutes old.
        requestBest(lm, true, cb);
    }

    /** 优先返回最近已知最优位置；没有时发起一次新定位（GPS 与网络并发选优）。 */
    public static void locateOnce(Context c, Cb cb) {
        if (!hasPermission(c)) { cb.fail("no-permission"); return; }
        LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) { cb.fail("no-service"); return; }

        // 1) 最近已知最优位置
        Location lastBest = lastKnownBest(lm);
        // Unlike locateFresh, this accepts any plausible last known fix regardless of age or
        // provider, and it never consults the cache.
        if (lastBest != null) {
            remember(lastBest.getLongitude(), lastBest.getLatitude());
            cb.ok(lastBest.getLongitude(), lastBest.getLatitude());
            return;
        }
        // 2) 无已知位置：发起新定位
        requestBest(lm, true, cb);
    }

    /** 在两个位置间择优（纯函数）：先 GPS 优先于 network；精度差 >1m 取精度小者；
     *  精度接近时取较新的。任一为非法（或无数据）→ 取另一个；都缺 → null。 */
    public static Location pickBetter(Location a, Location b) {
        boolean aOk = plausible(a), bOk = plausible(b);
        if (!aOk && !bOk) return null;
        if (!aOk) return b; if (!bOk) return a;
        boolean aGps = LocationManager.GPS_PROVIDER.equals(a.getProvider());
        boolean bGps = LocationManager.GPS_PROVIDER.equals(b.getProvider());
        // Provider wins before accuracy, so a GPS fix of 50 m beats a network fix of 10 m.
        if (aGps != bGps) return aGps ? a : b;
        // A missing accuracy counts as 1000 m. With 12 m against 12.5 m the gap is not over 1 m,
        // so the newer fix is kept, and equal times favour a.
        float ea = a.hasAccuracy() ? a.getAccuracy() : 1000f;
        float eb = b.hasAccuracy() ? b.getAccuracy() : 1000f;
        if (Math.abs(ea - eb) > 1f) return ea < eb ? a : b;
        return a.getTime() >= b.getTime() ? a : b;
    }

    /** 坐标合理性（lat 3.86~53.55、lng 73.66~135.05，约为中国境内范围；排除 0,0 与越界）。纯函数。 */
    public static boolean plausible(Location l) {
        if (l == null) return false;
        double lat = l.getLatitude(), lng = l.getLongitude();
        if (lat == 0 && lng == 0) return false;
        return lat > 3.86 && lat < 53.55 && lng > 73.66 && lng < 135.05;
    }

    /**
     * The cache hit in locateFresh does not call this, so a cached fix still expires 2 minutes
     * after it was first stored.
     */
    private static void remember(double lng, double lat) { sLng = lng; sLat = lat; sTs = System.currentTimeMillis(); }

    /** 并发从所有可用提供商取定位，累计选优，短暂待命后返回（或回落最近已知）。
     *  finish 幂等，超时 8s 兜底。 */
    private static void requestBest(final LocationManager lm, final boolean allowFallback, final Cb cb) {
        boolean gpsOn = false, netOn = false;
        try { gpsOn = lm.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch (Exception ignored) {}
        try { netOn = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch (Exception ignored) {}

        // 超过 5 分钟的旧位置不参与回落选优
        final Location fallback = lastKnownBest(lm, 300_000);
        // The timeout and the 3 s checks are posted on this Handler, so finish can clear all of
        // them at once.
        final Handler h = new Handler(Looper.getMainLooper());
        final Object lock = new Object();
        // best, done and listeners are one-element arrays so the anonymous listeners and finish
        // can share and change them; lock guards best and done.
        final Location[] best = new Location[1];

        final boolean[] done = new boolean[]{false};
        final LocationListener[] listeners = new LocationListener[2]; // [0]=gps [1]=network
        final Runnable finish = new Runnable() { @Override public void run() {
            // The done flag lets finish run once, whether it is triggered by a GPS fix, the
            // network check or the 8 s timeout; later triggers return here.
            synchronized (lock) { if (done[0]) return; done[0] = true; }
            h.removeCallbacksAndMessages(null);
            for (LocationListener ll : listeners) if (ll != null) { try { lm.removeUpdates(ll); } catch (Exception ignored) {} }

            Location pick = best[0];
            // fallback was read before any listener was registered and holds only a last known fix
            // under 5 minutes old.
            if (pick == null && allowFallback) pick = fallback;
            // 超过 5 分钟的旧位置弃用
            if (pick != null && System.currentTimeMillis() - pick.getTime() > 300_000) pick = null;
            if (pick != null && plausible(pick)) { remember(pick.getLongitude(), pick.getLatitude()); cb.ok(pick.getLongitude(), pick.getLatitude()); }
            else cb.fail("no-fix");
        } };

        LocationListener onFix = new LocationListener() { @Override public void onLocationChanged(Location l) {
            if (!plausible(l)) return;
            // 结果先参与选优；来自 GPS 的结果到手即结束。
            boolean finishNow;
            synchronized (lock) { best[0] = pickBetter(best[0], l);
                // Merging first means finish reports the better of this GPS fix and any earlier
                // one, not necessarily this fix.
                finishNow = !done[0] && LocationManager.GPS_PROVIDER.equals(l.getProvider()); }
            if (finishNow) finish.run();
        } public void onStatusChanged(String p, int s, Bundle e) {} public void onProviderEnabled(String p) {} public void onProviderDisabled(String p) {} };

        // network 提供商专用：结果参与选优，3s 后若最优结果仍来自 network 且精度不差于 200m 即结束。
        LocationListener netFix = new LocationListener() { @Override public void onLocationChanged(Location l) {
            if (!plausible(l)) return;
            if (l.hasAccuracy() && l.getAccuracy() > 300f) return; // 精度差于 300m 的结果忽略
            synchronized (lock) { best[0] = pickBetter(best[0], l); }
            // Each accepted network fix schedules its own check 3 s later. Fixes at 0 s and 1 s
            // give checks at 3 s and 4 s, and the first check that passes ends the request.
            h.postDelayed(() -> runNetworkFixCheck(lock, best, done, finish), 3000);
        } public void onStatusChanged(String p, int s, Bundle e) {} public void onProviderEnabled(String p) {} public void onProviderDisabled(String p) {} };

        listeners[0] = onFix;
        listeners[1] = netFix;
        // Registration failures are ignored. If neither provider registers, only the 8 s timeout
        // ends the request, reporting the fallback or no-fix.
        if (gpsOn) { try { lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, onFix, Looper.getMainLooper()); } catch (Exception ignored) {} }
        if (netOn) { try { lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, netFix, Looper.getMainLooper()); } catch (Exception ignored) {} }

        // 兜底 8s 超时
        h.postDelayed(finish, 8000);
    }

    /** 网络定位 3s 检查（也由 IndexedArgsRunnable 运行）：最优结果仍来自 network 且精度不差于 200m 即结束。 */
    static void runNetworkFixCheck(Object lock, Location[] best, boolean[] done, Runnable finish) {
        synchronized (lock) {
            Location b = best[0];
            // The test runs under the lock, but finish is called after the lock is released.
            // finish checks done again itself, so a race with the timeout still yields one result.
            if (done[0] || b == null || !LocationManager.NETWORK_PROVIDER.equals(b.getProvider())
                    || (b.hasAccuracy() && b.getAccuracy() > 200f)) return;
        }
        finish.run();
    }

}
