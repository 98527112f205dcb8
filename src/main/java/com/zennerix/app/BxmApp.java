/*
 * Sets up the process: Prefs.init runs first because every later step reads Prefs.get(). Then the
 * stored mode and Api.roleMode are set to "shop", and one ActivityTracker is registered both for
 * activity lifecycle callbacks and as a Live listener. Two LoadTasks are queued on Api.IO, but
 * only once privacy has been agreed.
 */
package com.zennerix.app;

import android.app.Application;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Prefs;

import java.util.concurrent.Executor;

import task.LoadTask;
import app.deposit.ActivityTracker;

/** Application 入口：最早 init Prefs。 */
public class BxmApp extends Application {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public final void onCreate() {
        super.onCreate();
        Prefs.init(this);
        if (!"shop".equals(Prefs.get().getMode())) {
            Prefs.get().setMode("shop");
        }
        // 单例：首次创建时注册 Activity 生命周期回调并监听 Live
        synchronized (ActivityTracker.class) {
            // The tracker is checked and created under the class lock, so the shared instance is
            // created and registered only once.
            if (ActivityTracker.instance == null) {
                registerActivityLifecycleCallbacks(ActivityTracker.instance = new ActivityTracker());
                Live.get().addListener(ActivityTracker.instance);
            }
        }
        Api.roleMode = "shop";
        // 已同意隐私政策才在进程启动时执行预加载任务
        if (Prefs.get().isPrivacyAgreed()) {
            Executor executor = Api.IO;
            executor.execute(new LoadTask(0));
            executor.execute(new LoadTask(1));
        }
    }
}
