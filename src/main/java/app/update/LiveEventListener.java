package app.update;

import com.zennerix.app.common.CountRunnable;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import com.zennerix.app.ui.MainActivity;
import app.util.ToastUtils;
import com.google.gson.JsonObject;

public final class LiveEventListener implements Live.Listener {
    public final MainActivity activity;

    public LiveEventListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onEvent(String event, String topic, JsonObject jsonObject) {
        // 全局通知分发
        Notifier.handleEvent(activity, event, topic, jsonObject);
        // Notifier sees every event even while the activity is finishing. Only the counter and
        // toast below are skipped.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if ("msg".equals(event)) {
            String from = "";
            // from stays empty when msg or msg.from is missing or null. Only a sender different
            // from Api.myId() raises the count.
            JsonObject msg = (jsonObject.has("msg") && jsonObject.get("msg").isJsonObject())
                    ? jsonObject.getAsJsonObject("msg") : null;
            if (msg != null && msg.has("from") && !msg.get("from").isJsonNull()) {
                from = msg.get("from").getAsString();
            }
            if (!from.equals(Api.myId())) {
                MainActivity mainActivity = activity;
                // -1 becomes 0 and 2 becomes 3. At Integer.MAX_VALUE the +1 wraps negative and is
                // clamped to 0.
                int max = Math.max(0, mainActivity.selectedTab < 0 ? 0 : mainActivity.selectedTab + 1);
                mainActivity.selectedTab = max;
                activity.runOnUiThread(new CountRunnable(activity, max, 1));
            }
            return;
        }
        if (!"notify".equals(event)) {
            return;
        }
        // 聊天类通知同样累加计数
        if (jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
            JsonObject notifyData = jsonObject.getAsJsonObject("data");
            // A chat notify bumps the count and still falls through to the toast logic below.
            if ("chat".equals(notifyData.has("type") ? notifyData.get("type").getAsString() : "")) {
                MainActivity mainActivity = activity;
                int max = Math.max(0, mainActivity.selectedTab < 0 ? 0 : mainActivity.selectedTab + 1);
                mainActivity.selectedTab = max;
                activity.runOnUiThread(new CountRunnable(activity, max, 1));
            }
        }
        // Missing title falls back to "通知"; missing body shows empty.
        String title = "通知";
        if (jsonObject.has("title")) {
            title = jsonObject.get("title").getAsString();
        }
        String body = jsonObject.has("body") ? jsonObject.get("body").getAsString() : "";
        String dataType = "";
        JsonObject evData = (jsonObject.has("data") && jsonObject.get("data").isJsonObject())
                ? jsonObject.getAsJsonObject("data") : null;
        if (evData != null) {
            dataType = evData.has("type") ? evData.get("type").getAsString() : "";
        }

        // 按通知类型选择标题图标
        String icon = "🔔";
        // Any other or missing type keeps the bell icon.
        if ("settled".equals(dataType)) icon = "💰";
        else if ("extra_paid".equals(dataType)) icon = "🧾";
        else if ("cancelled".equals(dataType)) icon = "❌";
        else if ("review_pass".equals(dataType)) icon = "✅";
        else if ("review_reject".equals(dataType)) icon = "⚠️";
        else if ("chat".equals(dataType)) icon = "💬";

        // 消息页可见或正开着该聊天会话时不再提示
        if ("chat".equals(dataType) && evData != null && evData.has("convId")
                && !evData.get("convId").isJsonNull()) {
            String convId = evData.get("convId").getAsString();
            // Suppression needs a non-null convId. A chat notify without one is always shown.
            if (Notifier.isMessagesVisible() || convId.equals(Notifier.getOpenChatConvId())) {
                return;
            }
        }
        ToastUtils.showNotification(activity, icon, title, body, null);
    }

    @Override
    public final void onConnected() {
    }

    @Override
    public final void onDisconnected() {
    }
}
