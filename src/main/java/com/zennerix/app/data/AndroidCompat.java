/*
 * Collects single calls to newer Android and NIO APIs as static methods of an abstract class that
 * is never instantiated. Each method forwards its arguments and adds a fixed value such as a
 * channel id, a no-repeat index, a sender permission or a timeout. No state is kept between calls.
 */
package com.zennerix.app.data;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.VibrationEffect;

import com.zennerix.app.ui.MainActivity;

import java.io.IOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * 较新系统 API 的静态调用封装。
 */
public abstract class AndroidCompat {

    /**
     * 运行状态通知渠道（低重要性）。
     */
    public static NotificationChannel createRunChannel() {
        // The id ch_run is the channel WorkerService names when it builds its running
        // notification; low importance shows it without sound.
        return new NotificationChannel("ch_run", "\u8fd0\u884c\u72b6\u6001", NotificationManager.IMPORTANCE_LOW);
    }

    /**
     * 不重复的振动波形。
     */
    public static VibrationEffect createWaveform(long[] timings, int[] amplitudes) {
        // The timings and amplitudes arrays must have the same length, or the platform rejects the
        // waveform.
        return VibrationEffect.createWaveform(timings, amplitudes, -1);
    }

    /**
     * 注册 Flyme OpenID 变更广播接收者，要求发送方持有 OPEN_ID_CHANGE 权限。
     */
    public static void registerOpenIdReceiver(Context ctx, BroadcastReceiver r, IntentFilter filter) {
        // A null scheduler delivers broadcasts on the process main thread; the exported flag lets
        // other apps reach the receiver, but only senders holding the given permission.
        ctx.registerReceiver(r, filter, "com.meizu.flyme.openid.permission.OPEN_ID_CHANGE", null,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * 设置 Configuration 的色彩模式。
     */
    public static void setColorMode(Configuration cfg, int colorMode) {
        cfg.colorMode = colorMode;
    }

    /**
     * Canvas.clipOutRect(RectF)。
     */
    public static void clipCanvasOut(Canvas canvas, RectF rect) {
        canvas.clipOutRect(rect);
    }

    /**
     * 带 1000ms 超时的 ConnectivityManager.requestNetwork。
     */
    public static void requestNetworkWithTimeout(ConnectivityManager cm, NetworkRequest request, ConnectivityManager.NetworkCallback cb) {
        // If no matching network appears within the timeout, the callback's onUnavailable is
        // called.
        cm.requestNetwork(request, cb, 1000);
    }

    /**
     * 以前台服务方式启动服务。
     */
    public static void startForegroundService(MainActivity ctx, Intent intent) {
        ctx.startForegroundService(intent);
    }

    /**
     * NIO Files.copy(Path, Path, CopyOption...)。
     */
    public static void copyFile(Path src, Path dst, CopyOption[] opts) throws IOException {
        Files.copy(src, dst, opts);
    }
}
