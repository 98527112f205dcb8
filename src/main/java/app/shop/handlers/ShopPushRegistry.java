/*
 * Process-wide holder for merchant push: a static application context and registration flag, plus
 * one shared live listener that hands each event to Notifier.
 */
package app.shop.handlers;

import android.content.Context;

import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.google.gson.JsonObject;

/** 商家端全局推送：进程内只注册一次，实时事件交给 Notifier 出通知。 */
public final class ShopPushRegistry {
    public static Context appContext;
    public static boolean registered;

    public static final Live.Listener liveListener = new Live.Listener() {
        @Override
        public void onEvent(String ev, String type, JsonObject o) {
            // Events that arrive before appContext is set are dropped, not queued.
            if (appContext != null) Notifier.handleEvent(appContext, ev, type, o);
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }
    };

    private ShopPushRegistry() {
    }
}
