/*
 * Handles the reply to the gate screen's ApiCallTask(15) request, which GateDialogClickListener
 * and ShopTask both issue. On success it starts live events and a one-time push setup, starts
 * ShopService, then routes to store setup, a banned notice or the home screen, and finishes the
 * gate. On a NEED_LOGIN failure it shows a login sheet whose two ShopTasks either retry with a
 * fresh callback or close the gate. Any other failure shows a toast and closes the gate.
 */
package app.shop.handlers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.shop.ShopHomeActivity;
import com.zennerix.app.ui.shop.ShopService;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;
import app.compat.receiver.ReceiverCompat;
import live.LiveEventFilter;
import app.ui.DialogHelper;
import app.update.LoginHelper;

public final class GateLoginCallback implements Api.Cb {
    public final ShopGateActivity activity;

    public GateLoginCallback(ShopGateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void fail(String message) {
        // The single-argument failure carries no code, so it takes the toast-and-finish branch.
        fail(message, "");
    }

    @Override
    public void ok(Object result) {
        JsonObject data = (JsonObject) result;
        // Once the gate is closing, a late reply starts no setup, no service and no screen.
        if (activity.isFinishing()) return;
        // The flag is set before start(), so later replies skip this block.
        if (!LiveEventFilter.started) {
            LiveEventFilter.started = true;
            Live.get().start();
        }
        Context context = activity;
        if (context != null) {
            // The application context is stored rather than the activity, so the shared registry
            // does not keep the gate screen after it finishes.
            ShopPushRegistry.appContext = context.getApplicationContext();
            // Global push setup runs only once per process.
            if (!ShopPushRegistry.registered) {
                ShopPushRegistry.registered = true;
                Log.i("BxmShopPush", "全局推送已注册");
                Notifier.init(ShopPushRegistry.appContext);
                Context appContext = ShopPushRegistry.appContext;
                // Notification channels exist only from API 26; any exception in channel setup is
                // swallowed, so the live listener is still added.
                if (Build.VERSION.SDK_INT >= 26) {
                    try {
                        NotificationManager manager =
                            (NotificationManager) appContext.getSystemService("notification");
                        cn.jiguang.commons.G.b_2.l();
                        NotificationChannel channel = new NotificationChannel("shop_order", "新订单提醒", NotificationManager.IMPORTANCE_HIGH);
                        channel.enableVibration(true);
                        channel.setShowBadge(true);
                        manager.createNotificationChannel(channel);
                    } catch (Exception ignored) {
                    }
                }
                Live.get().addListener(ShopPushRegistry.liveListener);
            }
        }
        try {
            Context serviceContext = activity;
            Intent service = new Intent(activity, ShopService.class);
            // From API 26 the service starts through the foreground-start compat helper; a failure
            // to start is ignored, so routing below still runs.
            if (Build.VERSION.SDK_INT >= 26) ReceiverCompat.startForegroundServiceCompat(serviceContext, service);
            else serviceContext.startService(service);
        } catch (Exception ignored) {
        }
        JsonObject store = (data != null && data.has("store") && data.get("store").isJsonObject())
            ? data.getAsJsonObject("store") : null;
        boolean needSetup = data != null && data.has("needSetup")
            && data.get("needSetup").getAsBoolean();
        // A needSetup flag, or a store that is missing or not an object, sends the user to store
        // setup; {"needSetup":true,"store":{...}} still goes to setup.
        if (needSetup || store == null) {
            activity.startActivity(new Intent(activity, ShopStoreActivity.class));
        } else {
            String storeStatus = "";
            // A missing, null or non-string status leaves storeStatus empty, which falls through
            // to the home screen.
            try {
                storeStatus = store.has("status") && !store.get("status").isJsonNull()
                    ? store.get("status").getAsString() : "";
            } catch (Exception ignored) {
            }
            if ("banned".equals(storeStatus)) {
                DialogHelper.showInfoDialog(activity, "🚫", "门店已被平台封禁",
                    "你的门店已被平台封禁，如有疑问请联系客服。");
            } else {
                activity.startActivity(new Intent(activity, ShopHomeActivity.class));
                activity.overridePendingTransition(R.anim.dialog_fade_in, R.anim.dialog_fade_out);
            }
        }
        // The gate finishes on every success path, the banned dialog included.
        activity.finish();
    }

    @Override
    public void fail(String message, String code) {
        if (activity.isFinishing()) return;
        if ("NEED_LOGIN".equals(code)) {
            // agreementShown keeps a second login sheet from stacking; ShopTask case 0 clears it
            // before retrying.
            if (activity.agreementShown) return;
            activity.agreementShown = true;
            LoginHelper.showLoginSheet(activity, "shop", new ShopTask(0, this),
                new ShopTask(1, activity));
        } else {
            ToastUtils.showToast(activity, message);
            activity.finish();
        }
    }
}
