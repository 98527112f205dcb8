/*
 * Binds hall orders to cards and routes each card's two taps. The card body goes to
 * HallOrderListener.open, and the action button goes to an ActionClickListener that carries the
 * bidding flag. The online flag only tints the button at bind time, so changing it takes effect
 * after a rebind. Time-based text such as "x 分钟前" is recomputed on every bind, which is why
 * refreshView rebinds the whole range.
 */
package app.data.request;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.util.ToastUtils;

/** 接单大厅的订单卡片；一口价卡片直接抢单，竞价卡片去报价。 */
public final class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.CardHolder> {
    /**
     * Typed as Object, but onBindViewHolder casts every entry to Order, so adding any other type
     * throws ClassCastException when that row binds.
     */
    public final List<Object> items = new ArrayList<>();
    public final HallOrderListener listener;
    /** 未上线时按钮置灰，点击仍提交，由服务端提示先上线。 */
    public boolean online;

    public OrderListAdapter(HallOrderListener listener) {
        this.listener = listener;
    }

    /**
     * Null, empty and whitespace-only strings all count as blank; the worker order adapter reuses
     * this check.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** 发布时长，单位秒。 */
    public static String formatAgo(long seconds) {
        // Integer division truncates: 59 gives 刚刚, 125 gives "2 分钟前", 7200 gives "2 小时前" and 90000
        // gives "1 天前". Negative input also falls into the first branch.
        if (seconds < 60) return "刚刚";
        if (seconds < 3600) return (seconds / 60) + " 分钟前";
        if (seconds < 86400) return (seconds / 3600) + " 小时前";
        return (seconds / 86400) + " 天前";
    }

    /** 卡片底部的发布时间、服务时间与浏览数。 */
    public static String metaText(Order o) {
        // Prefers the server's ageSeconds. Otherwise ts is treated as epoch milliseconds, and a
        // future ts is clamped to 0. For example, a ts 90000 ms in the past gives 90 s, which
        // formats as "1 分钟前". With neither value set, age is 0 and the text is 刚刚.
        long age = o.ageSeconds > 0 ? o.ageSeconds : (o.ts > 0 ? Math.max(0, System.currentTimeMillis() - o.ts) / 1000 : 0);
        StringBuilder sb = new StringBuilder(formatAgo(age)).append("发布");
        // serviceDueText wins over date, and at most one of them is shown.
        if (!isBlank(o.serviceDueText)) sb.append(" · ").append(o.serviceDueText);
        else if (!isBlank(o.date)) sb.append(" · ").append(o.date);
        // A zero or negative view count is left out entirely.
        if (o.views > 0) sb.append(" · 浏览 ").append(o.views);
        return sb.toString();
    }

    public final void notifyDataChanged() {
        notifyDataSetChanged();
    }

    /** 时间类文字随时间变化，整表重绑。 */
    public final void refreshView() {
        // Rebinds every row in place, so the published-time text refreshes without a full data
        // reset; an empty list notifies nothing.
        if (!items.isEmpty()) notifyItemRangeChanged(0, items.size());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hall_order, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder h, int position) {
        Order o = (Order) items.get(position);
        // A blank first-level name drops both the name and its separator, and a blank second-level
        // name falls back to 便民服务.
        String cat = isBlank(o.cat1Name) ? "" : o.cat1Name + " · ";
        h.category.setText(cat + (isBlank(o.cat2Name) ? "便民服务" : o.cat2Name));
        boolean bidding = o.isBidding();
        // Index 1 of HallFragment.LABELS marks bidding cards and index 0 marks fixed-price cards.
        h.mode.setText(bidding ? HallFragment.LABELS[1] : HallFragment.LABELS[0]);
        h.title.setText(o.title);
        h.desc.setText(o.desc);
        // The description is hidden when it is blank or identical to the title, so the same text
        // is not shown twice.
        h.desc.setVisibility(isBlank(o.desc) || o.desc.equals(o.title) ? View.GONE : View.VISIBLE);

        if (bidding) {
            // The highest bid shows only when it is non-null and bidCount is positive; otherwise
            // the card reads 待报价.
            h.reward.setText(o.highestBid != null && o.bidCount > 0 ? "最高 ¥" + ToastUtils.formatMoney(o.highestBid) : "待报价");
        } else {
            // A null reward reads 面议, not a zero amount.
            h.reward.setText(o.reward == null ? "面议" : "¥" + ToastUtils.formatMoney(o.reward));
        }

        // Tags append in a fixed order, each followed by a space, and the trailing space is
        // trimmed when the text is set.
        StringBuilder tags = new StringBuilder();
        if (o.isNew) tags.append("🆕新单 ");
        // Either the boolean flag or a positive hot count marks the card as hot.
        if (o.isHot || o.hot > 0) tags.append("🔥热门 ");
        if (o.isSkillMatch) tags.append("🧰技能匹配 ");
        if (o.appoint) tags.append(isBlank(o.appointTag) ? "📅预约 " : "📅" + o.appointTag + " ");
        if (o.surgeFee != null && o.surgeFee > 0) tags.append("⚡加价 ¥").append(ToastUtils.formatMoney(o.surgeFee)).append(' ');
        // A non-blank tipTag replaces the amount text.
        if (o.tip > 0) tags.append(isBlank(o.tipTag) ? "💰小费 ¥" + ToastUtils.formatMoney(o.tip) : "💰" + o.tipTag).append(' ');
        if (!isBlank(o.peakTag)) tags.append("⏰").append(o.peakTag).append(' ');
        if (!isBlank(o.routeTag)) tags.append("🧭").append(o.routeTag).append(' ');
        if (!isBlank(o.foodTag)) tags.append("🍱").append(o.foodTag).append(' ');
        if (o.incentiveTags != null) {
            for (Order.Tag t : o.incentiveTags) {
                // tag is preferred over title, and the incentive is skipped when both are blank.
                String label = !isBlank(t.tag) ? t.tag : t.title;
                if (!isBlank(label)) tags.append("🎁").append(label).append(' ');
            }
        }
        // The net estimate always comes last and adds no trailing space.
        if (o.netEstimate != null && o.netEstimate > 0) tags.append("预计到手 ¥").append(ToastUtils.formatMoney(o.netEstimate));
        h.tags.setText(tags.toString().trim());
        // Every appended piece is non-empty, so the untrimmed length is 0 only when no tag was
        // added.
        h.tags.setVisibility(tags.length() == 0 ? View.GONE : View.VISIBLE);

        // placeTitle wins, then location, then the placeholder 地点待沟通.
        String place = !isBlank(o.placeTitle) ? o.placeTitle : (isBlank(o.location) ? "地点待沟通" : o.location);
        StringBuilder loc = new StringBuilder("📍 ").append(place);
        Double km = o.roadKm != null ? o.roadKm : o.distanceKm;
        // Locale.US keeps a dot decimal separator, so 3.14 renders as "3.1 km".
        if (km != null) loc.append(" · ").append(String.format(Locale.US, "%.1f", km)).append(" km");
        // A destination adds a second line, with its full-route distance when one is known.
        if (!isBlank(o.destTitle)) {
            loc.append("\n🏁 ").append(o.destTitle);
            if (o.destDistanceKm != null) loc.append(" · 全程 ").append(String.format(Locale.US, "%.1f", o.destDistanceKm)).append(" km");
        }
        h.location.setText(loc.toString());

        String meta = metaText(o);
        // The bidder count is appended only for bidding cards that already have bids.
        if (bidding && o.bidCount > 0) meta = meta + " · 已有 " + o.bidCount + " 人报价";
        h.meta.setText(meta);

        h.action.setText(bidding ? "去报价" : "抢单");
        // The colour reflects online at bind time; the click listener is attached either way.
        h.action.setBackgroundColor(online ? 0xFF009E7E : 0xFFB8C0CC);
        // A fresh listener is created on each bind, so a recycled holder acts on the order of its
        // current position.
        h.action.setOnClickListener(new ActionClickListener(this, bidding, o));
        h.itemView.setOnClickListener(v -> listener.open(o));
    }

    /**
     * Looks up all nine views once, when the holder is created, so binding does no lookups.
     */
    public static final class CardHolder extends RecyclerView.ViewHolder {
        public final TextView category, mode, title, reward, desc, tags, location, meta, action;

        public CardHolder(View v) {
            super(v);
            category = v.findViewById(R.id.hall_item_category);
            mode = v.findViewById(R.id.hall_item_mode);
            title = v.findViewById(R.id.hall_item_title);
            reward = v.findViewById(R.id.hall_item_reward);
            desc = v.findViewById(R.id.hall_item_desc);
            tags = v.findViewById(R.id.hall_item_tags);
            location = v.findViewById(R.id.hall_item_location);
            meta = v.findViewById(R.id.hall_item_meta);
            action = v.findViewById(R.id.hall_item_action);
        }
    }
}
