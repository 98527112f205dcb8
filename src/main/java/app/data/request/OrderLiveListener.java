/*
 * Turns live push messages into hall updates. "order" events add, remove or patch orders in the
 * hall's list, and "notify" events trigger a reload or a summary refresh depending on their
 * subtype. Both kinds first mark live activity on the hall, and every other type is dropped.
 */
package app.data.request;

import android.content.Context;
import android.os.Build;
import android.os.Vibrator;

import com.zennerix.app.data.Live;
import com.zennerix.app.model.Order;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

/**
 * Reacts to live push events for the order hall; every event is ignored unless hall.isAdded() returns
 * true.
 */
public final class OrderLiveListener implements Live.Listener {
    public final HallFragment hall;

    public OrderLiveListener(HallFragment hall) {
        this.hall = hall;
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onEvent(String type, String event, JsonObject data) {
        HallFragment hall = this.hall;
        if (hall.isAdded()) {
            if ("order".equals(type) || "notify".equals(type)) {
                hall.onLiveActivity();
            }
            if (!"order".equals(type)) {
                if ("notify".equals(type)) {
                    String sub = event;
                    // When the event name is empty, the subtype is read from data.data.type, so
                    // {"data":{"type":"surge_update"}} reloads orders.
                    if ((sub == null || sub.isEmpty()) && data.has("data") && data.get("data").isJsonObject()) {
                        JsonObject nd = data.getAsJsonObject("data");
                        if (nd.has("type")) {
                            sub = nd.get("type").getAsString();
                        }
                    }
                    // Broadcast and surge notices change the order list, while settlement,
                    // incentive and deposit notices only touch the summary. Any other subtype does
                    // nothing beyond onLiveActivity.
                    if ("broadcast_new".equals(sub) || "surge_update".equals(sub)) {
                        hall.loadOrders(true);
                    } else if ("settled".equals(sub) || "incentive".equals(sub) || "deposit_pay".equals(sub) || "deposit_refund".equals(sub)) {
                        hall.refreshSummary();
                    }
                    return;
                }
                return;
            }
            // A missing or JSON-null orderId becomes empty text, so the equals checks below never
            // see null.
            String id = (data.has("orderId") && !data.get("orderId").isJsonNull()) ? data.get("orderId").getAsString() : "";
            if ("new".equals(event)) {
                JsonObject o = (data.has("order") && data.get("order").isJsonObject()) ? data.getAsJsonObject("order") : null;
                // The pricing mode defaults to "fixed" and the title to "新订单" when the nested
                // order or the field is absent.
                String pm = (o != null && o.has("pricingMode") && !o.get("pricingMode").isJsonNull()) ? o.get("pricingMode").getAsString() : "fixed";
                String ot = (o != null && o.has("title") && !o.get("title").isJsonNull()) ? o.get("title").getAsString() : "新订单";
                // Only orders whose pricing mode equals hall.alertPricingMode vibrate and show a
                // banner; every new event still reloads the list.
                if (pm.equals(hall.alertPricingMode)) {
                    try {
                        // Vibration failures are swallowed so the banner and reload still happen.
                        // API 26 and above use OrderVibration.effect(); older devices get a 120 ms
                        // pulse.
                        Vibrator v = (Vibrator) hall.requireContext().getSystemService(Context.VIBRATOR_SERVICE);
                        if (v != null) {
                            if (Build.VERSION.SDK_INT >= 26) {
                                v.vibrate(OrderVibration.effect());
                            } else {
                                v.vibrate(120);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                    ToastUtils.showBanner(hall.requireActivity(), "🔥", "新订单来了", ot, null);
                }
                hall.loadOrders(true);
                return;
            }
            if ("taken".equals(event) || "gone".equals(event)) {
                boolean removed = false;
                // Walking backwards keeps indexes valid while removing, and it removes every entry
                // with the id, not just the first.
                for (int i = hall.orders.size() - 1; i >= 0; i--) {
                    if (id.equals(hall.orders.get(i).id)) {
                        hall.orders.remove(i);
                        removed = true;
                    }
                }
                // The list and the count are refreshed only when something was removed.
                if (removed) {
                    hall.refreshOrderList();
                    String.valueOf(hall.orders.size());
                    HallFragment.updateOrderCount(hall);
                    return;
                }
                return;
            }
            if ("bid_count".equals(event)) {
                // A missing bidCount yields -1 and the event is ignored; 0 is a valid count.
                int cnt = data.has("bidCount") ? data.get("bidCount").getAsInt() : -1;
                if (cnt < 0) {
                    return;
                }
                boolean fixed = false;
                for (Order o : hall.orders) {
                    if (id.equals(o.id)) {
                        o.bidCount = cnt;
                        fixed = true;
                    }
                }
                if (fixed) {
                    OrderListAdapter ad = hall.adapter;
                    if (id == null) {
                        return;
                    }
                    // The adapter is searched separately because its items may include rows other
                    // than Order.
                    for (int k = 0; k < ad.items.size(); k++) {
                        Object o2 = ad.items.get(k);
                        if (o2 instanceof Order) {
                            Order o3 = (Order) o2;
                            if (id.equals(o3.id)) {
                                o3.bidCount = cnt;
                                // The "bid" payload asks for a partial rebind of that row, and the
                                // first match ends the search.
                                ad.notifyItemChanged(k, "bid");
                                return;
                            }
                        }
                    }
                }
            }
        }
    }
}
