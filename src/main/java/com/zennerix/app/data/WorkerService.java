/*
 * Keeps a foreground service running while the worker is signed in. It drives a main-thread loop
 * every 20 seconds that refreshes in-progress order ids, sends heartbeats and reports location.
 * Requests go through Api.run with IndexedApiCall or OrderTrackCall, and their callbacks update
 * doingOrderIds, the last position and the shared Api.me profile. The foreground type follows
 * location permission and is rechecked on create, on each start command and once 5 seconds after
 * create. The loop stops the service when the token is empty.
 */
package com.zennerix.app.data;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

/**
 * 接单者前台服务：展示运行通知，并提供心跳、位置与进行中订单轨迹上报。
 */
public class WorkerService extends Service {

    private static final String TAG = "BxmWorker";
    /**
     * One fixed id, so each startForeground call replaces the same notification rather than adding
     * another.
     */
    private static final int RUN_ID = 1;

    private static final long TRACK_INTERVAL_MS = 20_000L;

    /**
     * With the 20-second interval, 3 ticks means a heartbeat and an order refresh about every 60
     * seconds, both on ticks 0, 3, 6 and so on.
     */
    private static final long HEARTBEAT_EVERY_TICKS = 3L;
    private static final long ORDER_LIST_EVERY_TICKS = 3L;

    // 前台服务类型重探的延迟
    private static final long FGTYPE_RETRY_MS = 5_000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ids of orders whose status was doing at the last successful refresh; each location tick
     * posts one track point per id.
     */
    private final Set<String> doingOrderIds = new HashSet<>();

    private long tickCount = 0;
    private double lastLat = 0;
    private double lastLng = 0;
    // 当前已生效的前台服务类型；MIN_VALUE 表示还未 startForeground
    private int activeFgType = Integer.MIN_VALUE;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Notifier.init(this);
        // 按当前定位权限选择前台服务类型并进入前台
        ensureFgType();

        // Posted rather than run directly, so the first tick runs on the main looper after
        // onCreate returns; since tickCount is 0, that tick refreshes orders and sends a
        // heartbeat.
        handler.post(loop);

        // fgTypeRetry does not repost itself, so this is the only delayed recheck; later
        // permission changes are picked up only in onStartCommand.
        handler.postDelayed(fgTypeRetry, FGTYPE_RETRY_MS);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 每次启动都确认已在前台；被系统回收后由系统重启
        ensureFgType();
        return START_STICKY;
    }

    // 主 loop：每 TRACK_INTERVAL_MS 上报一次位置与轨迹，每 3 次心跳并刷新进行中订单；会话失效时停止服务。
    private final Runnable loop = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop along with the service.
            if (Api.currentToken().isEmpty()) {
                stopSelf();
                return;
            }
            if (tickCount % ORDER_LIST_EVERY_TICKS == 0) {
                refreshDoingOrders();
            }
            if (tickCount % HEARTBEAT_EVERY_TICKS == 0) {
                reportHeartbeat();
            }
            reportLocation();
            tickCount++;
            // The next tick is scheduled once this one has dispatched its requests, since their
            // results arrive through callbacks.
            handler.postDelayed(this, TRACK_INTERVAL_MS);
        }
    };

    // 启动时可能尚无定位权限；稍后按权限重新选择前台服务类型
    private final Runnable fgTypeRetry = new Runnable() {
        @Override
        public void run() {
            ensureFgType();
        }
    };

    @Override
    public void onDestroy() {
        // Both runnables sit on the main looper, which outlives the service, so they must be
        // removed or the loop would keep running after destroy.
        handler.removeCallbacks(loop);
        handler.removeCallbacks(fgTypeRetry);
        doingOrderIds.clear();
        super.onDestroy();
    }

    private Notification buildRunNotification() {
        Intent open = new Intent(this, MainActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents on newer Android versions; CLEAR_TOP
        // brings an existing MainActivity forward instead of stacking a new one.
        PendingIntent pi = PendingIntent.getActivity(this, 1, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "ch_run");
        builder.setSmallIcon(R.drawable.ic_worker_run_notification);
        builder.setContentTitle("易达师傅端运行中");
        builder.setContentText("接单监听与位置上报已开启");
        builder.setContentIntent(pi);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        return builder.build();
    }

    // 期望的前台服务类型变化时重新 startForeground；失败只记日志
    private void ensureFgType() {
        int expected = computeExpectedFgType();
        // activeFgType starts at MIN_VALUE, so the first call always reaches startForeground.
        // After that a call restarts only when the type changes, for example from DATA_SYNC to
        // LOCATION once location is granted on API 34.
        if (expected == activeFgType) {
            return;
        }
        try {
            Notification notification = buildRunNotification();
            // Before Q no service type can be passed, so expected is not used there.
            ServiceCompat.startForeground(this, RUN_ID, notification, expected);
            // Recorded only after success, so a failed attempt is tried again on the next start
            // command or retry.
            activeFgType = expected;
        } catch (Exception e) {
            Log.w(TAG, "startForeground type=" + expected + " failed: " + e.getMessage());
        }
    }

    // API 34+：有定位权限用 location 类型，否则用 dataSync；更低版本为 0
    private int computeExpectedFgType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return hasLocationPermission()
                    ? ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                    : ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        }
        return 0;
    }

    private boolean hasLocationPermission() {
        // 0 is PERMISSION_GRANTED; either fine or coarse location is enough.
        return checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") == 0
                || checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    // 拉取已接订单，记录进行中（doing）的订单 id
    private void refreshDoingOrders() {
        Api.run(new IndexedApiCall(1), new Api.Cb<List<Order>>() {
            @Override
            public void ok(List<Order> list) {
                // Cleared before the null check, so a null list empties the set; a failed request
                // leaves the previous ids in place.
                WorkerService.doingOrderIdsOf(WorkerService.this).clear();
                if (list == null) {
                    return;
                }
                for (Order order : list) {
                    if (order != null && "doing".equals(order.status) && order.id != null) {
                        WorkerService.doingOrderIdsOf(WorkerService.this).add(order.id);
                    }
                }
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    // 在线时上报心跳；服务端返回 OFFLINE 时本地也置为离线
    private void reportHeartbeat() {
        Profile me = Api.me;
        // Heartbeats go out only while the local profile is online; after an OFFLINE reply, later
        // ticks skip them until the flag is true again.
        if (me != null && me.online) {
            Api.run(new IndexedApiCall(2), new Api.Cb<Boolean>() {
                @Override
                public void fail(String msg) {
                    Log.w(TAG, "heartbeat fail: " + msg);
                }

                @Override
                public void ok(Boolean result) {
                    Log.i(TAG, "heartbeat ok");
                }

                @Override
                public void fail(String msg, String code) {
                    Log.w(TAG, "heartbeat fail: " + code + " " + msg);
                    if ("OFFLINE".equals(code)) {
                        Profile current = Api.me;
                        if (current != null) {
                            current.online = false;
                        }
                    }
                }
            });
        }
    }

    // 定位成功后上报接单者位置，并为进行中的订单上报轨迹点
    private void reportLocation() {
        if (!hasLocationPermission()) {
            return;
        }
        LocationUtil.locateFresh(this, new LocationUtil.Cb() {
            @Override
            public void fail(String msg) {
            }

            @Override
            public void ok(double lng, double lat) {
                WorkerService.setLastLng(WorkerService.this, lng);
                WorkerService.setLastLat(WorkerService.this, lat);
                Profile me = Api.me;
                if (me != null) {
                    me.lng = lng;
                    me.lat = lat;
                }
                // Arguments go latitude first here, unlike the order track calls; the result is
                // ignored.
                Api.run(() -> {
                    Api.workerTrack(lat, lng);
                    return Boolean.TRUE;
                }, new Api.Cb<Boolean>() {
                    @Override
                    public void ok(Boolean result) {
                    }

                    @Override
                    public void fail(String msg) {
                    }
                });
                WorkerService.reportOrderTrackOf(WorkerService.this, lng, lat);
            }
        });
    }

    private void reportOrderTrack(double lng, double lat) {
        if (doingOrderIds.isEmpty()) {
            return;
        }
        // Iterates over a copy, so a refresh callback that changes the set cannot break the loop.
        for (String orderId : new ArrayList<>(doingOrderIds)) {
            // One request per order, each sending an empty status through postOrderTrack.
            Api.run(new OrderTrackCall(orderId, lng, lat, 0), new Api.Cb<Boolean>() {
                @Override
                public void ok(Boolean result) {
                }

                @Override
                public void fail(String msg) {
                }
            });
        }
    }

    public static Boolean sendHeartbeat() {
        return doHeartbeat();
    }

    public static Boolean postOrderTrack(double lng, double lat, String orderId) {
        return doTrackOrderPoint(orderId, lng, lat);
    }

    public static List fetchAcceptedOrders() {
        return loadAcceptedOrders();
    }

    /**
     * Returns the service's own set, not a copy, so callers change it directly.
     */
    public static Set doingOrderIdsOf(WorkerService service) {
        return service.doingOrderIds;
    }

    public static void setLastLat(WorkerService service, double lastLat) {
        service.lastLat = lastLat;
    }

    public static void setLastLng(WorkerService service, double lastLng) {
        service.lastLng = lastLng;
    }

    public static void reportOrderTrackOf(WorkerService service, double lng, double lat) {
        service.reportOrderTrack(lng, lat);
    }

    private static List loadAcceptedOrders() {
        return Api.accepted(false);
    }

    /**
     * Returns TRUE once workerHeartbeat returns; its response is not examined here.
     */
    private static Boolean doHeartbeat() {
        Api.workerHeartbeat();
        return Boolean.TRUE;
    }

    private static Boolean doTrackOrderPoint(String orderId, double lng, double lat) {
        // An empty status marks an ordinary point, while OrderTrackCall's other index sends done.
        Api.trackOrderPoint(orderId, lng, lat, "");
        return Boolean.TRUE;
    }
}
