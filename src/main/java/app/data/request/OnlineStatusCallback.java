/*
 * Applies the server's online-status response to HallFragment. It records the online flag, online
 * duration and check time, mirrors the flag onto Api.me and the drawer adapter, and toggles the
 * online and offline views. It then stores today's earnings and completed count as display strings
 * and refreshes the header and online view. The tick task is removed and then reposted only while
 * online, so this path never leaves two pending posts of it.
 */
package app.data.request;

import android.view.View;

import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

public final class OnlineStatusCallback implements Api.Cb {
    public final HallFragment fragment;

    public OnlineStatusCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

@Override
    public void ok(Object data) {
                            if (!fragment.isAdded()) return;
                            JsonObject r = (JsonObject) data;
                            fragment.online = r.has("online") && r.get("online").getAsBoolean();
                            // A missing onlineMs counts as 0, and onlineCheckedAt is stamped with
                            // the local clock at the moment this response is handled.
                            fragment.onlineDurationMs = r.has("onlineMs") ? r.get("onlineMs").getAsLong() : 0L;
                            fragment.onlineCheckedAt = System.currentTimeMillis();
                            if (Api.me != null)
                                 Api.me.online = fragment.online;
                            HallOrderAdapter adapter = fragment.drawerAdapter;
                            // apply() runs only when the flag actually changes, so repeated
                            // identical responses don't redraw the adapter.
                            if (adapter != null && adapter.enabled != fragment.online) {
                                adapter.enabled = fragment.online;
                                adapter.apply();
                            }
                            // With statusHidden set, the views are left alone, while the stored
                            // fields above are still updated.
                            if (!fragment.statusHidden) {
                                fragment.offlineView.setVisibility(fragment.online ? View.GONE : View.VISIBLE);
                                fragment.onlineView.setVisibility(fragment.online ? View.VISIBLE : View.GONE);
                                if (fragment.banner != null)
                                     fragment.banner.setVisibility(fragment.online ? View.GONE : View.VISIBLE);
                            }
                            // An absent or malformed field throws from get or getAs…, and the
                            // catch falls back to "0"; e.g. a response without todayEarn shows 0.
                            try {
                                fragment.todayEarn = ToastUtils.formatMoney(r.get("todayEarn").getAsDouble());
                            } catch (Exception e) {
                                fragment.todayEarn = "0";
                            }
                            try {
                                fragment.todayDone = String.valueOf(r.get("todayDone").getAsInt());
                            } catch (Exception e) {
                                fragment.todayDone = "0";
                            }
                            HallFragment.updateHeader(fragment);
                            HallFragment.updateOnlineView(fragment, fragment.online);
                            // Removing first makes a status change from online to offline stop the
                            // ticking, and keeps one pending post when online stays online.
                            fragment.handler.removeCallbacks(fragment.tickTask);
                            if (fragment.online) {
                                fragment.handler.post(fragment.tickTask);
                            }
                        }

@Override
    public void fail(String msg) {
                        }
}
