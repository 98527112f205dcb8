/*
 * Filters hall.nearbyOrders by the grab settings, sorts the survivors by hall.sortKey, replaces
 * hall.orders with them and hands off to hall.refreshOrderList, which fills the card adapter.
 * enabled is copied to the adapter on every apply.
 */
package app.data.request;

import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Order;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * 把附近订单按「接单设置」里的类目、最低赏金、最远距离、仅看技能筛选，再按大厅排序放进卡片列表。
 * enabled 为当前是否在线。
 */
public final class HallOrderAdapter {
    public final HallFragment hall;
    public final OrderListAdapter adapter;
    public boolean enabled;

    public HallOrderAdapter(HallFragment hall, OrderListAdapter adapter) {
        this.hall = hall;
        this.adapter = adapter;
    }

    /**
     * Size after the latest refreshOrderList, not the raw nearby count.
     */
    public final int count() {
        return adapter.items.size();
    }

    public final void apply() {
        Prefs prefs = Prefs.get();
        Set<String> cats = prefs.getGrabCatIds();
        int minReward = prefs.getGrabMinReward();
        int maxDist = prefs.getGrabMaxDistKm();
        boolean skillOnly = prefs.isGrabSkillOnly();
        List<Order> shown = new ArrayList<>();
        for (Order o : hall.nearbyOrders) {
            if (o == null) continue;
            // An empty category set shows every category; ids are compared as strings.
            if (!cats.isEmpty() && !cats.contains(String.valueOf(o.cat1Id))) continue;
            // Bidding orders and orders with no reward pass; with minReward 50 a fixed order
            // paying 30 is dropped.
            if (minReward > 0 && !o.isBidding() && o.reward != null && o.reward < minReward) continue;
            // Orders with unknown distance are kept.
            if (maxDist > 0 && o.distanceKm != null && o.distanceKm > maxDist) continue;
            if (skillOnly && !o.isSkillMatch) continue;
            shown.add(o);
        }
        Comparator<Order> cmp = null;
        switch (hall.sortKey == null ? "" : hall.sortKey) {
            case "distance":
                // Unknown distances sort last.
                cmp = (a, b) -> Double.compare(a.distanceKm == null ? Double.MAX_VALUE : a.distanceKm, b.distanceKm == null ? Double.MAX_VALUE : b.distanceKm);
                break;
            case "newest":
                cmp = (a, b) -> Long.compare(b.ts, a.ts);
                break;
            case "reward":
                // Highest reward first; a null reward counts as 0.
                cmp = (a, b) -> Double.compare(b.reward == null ? 0 : b.reward, a.reward == null ? 0 : a.reward);
                break;
        }
        // Smart or unknown keys leave the filter order; Collections.sort is stable, so ties keep
        // it too.
        if (cmp != null) Collections.sort(shown, cmp);
        hall.orders.clear();
        hall.orders.addAll(shown);
        adapter.online = enabled;
        hall.refreshOrderList();
    }
}
