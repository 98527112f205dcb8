package com.zennerix.app.ui.shop;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.zennerix.app.data.Notifier;

import app.shop.handlers.TokenPollTask;

/**
 * 商家端后台服务：前台通知常驻，每 60 秒检查登录并拉取新订单（实时推送由 Live 负责）。
 */
public class ShopService extends Service {

    private static final String TAG = "BxmShop";
    private static final int RUN_ID = 2;

    public final Handler handler = new Handler(Looper.getMainLooper());
    private final TokenPollTask pollTask = new TokenPollTask(this);
    private boolean started;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notifier.init creates the "notice" channel that the running notification uses.
        Notifier.init(this);
        try {
            startForeground(RUN_ID, buildRunNotification());
        } catch (Exception e) {
            Log.w(TAG, "startForeground failed: " + e.getMessage());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 多次 start 只保留一个轮询循环
        if (!started) {
            started = true;
            handler.post(pollTask);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pollTask);
        started = false;
        super.onDestroy();
    }

    private Notification buildRunNotification() {
        Intent open = new Intent(this, ShopHomeActivity.class);
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pi = PendingIntent.getActivity(this, 2, open,
                PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0));
        return new NotificationCompat.Builder(this, "notice")
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("易达通商家版运行中")
                .setContentText("新订单提醒已开启")
                .setContentIntent(pi)
                .setOngoing(true)
                .setSilent(true)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .build();
    }
}
