/*
 * One RecyclerView adapter serves two screens. The constructor sets mode 0 for a
 * LeaderboardActivity host and mode 1 for a TicketsActivity host, and every later method branches
 * on that mode. setItems replaces the item list and redraws everything. onCreateViewHolder
 * inflates the mode's row layout and stores its views in the matching holder. onBindViewHolder
 * casts both the item and the host back to the mode's types: JsonObject rows for the leaderboard
 * and Ticket rows for tickets. The items passed in must therefore match the mode chosen at
 * construction.
 */
package app.deposit;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;
import com.google.gson.JsonObject;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.ticket.TicketItemClickListener;
import app.ticket.TicketItemViewHolder;
import base.ActionHost;
import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;
import app.text.TextUtil;

/**
 * 列表适配器：mode 0 展示排行榜第 4 名及之后的上榜师傅，mode 1 展示工单列表。
 */
public final class RankingAdapter extends RecyclerAdapter {
    /**
     * 0 means leaderboard rows and 1 means ticket rows. Only the constructors set it, and setItems
     * and the three adapter overrides read it.
     */
    public int mode;
    public final ActionHost host;
    /**
     * Typed as Object so that both modes can share it. setItems clears it before each fill, so it
     * only ever holds the latest source.
     */
    public final ArrayList<Object> items = new ArrayList<>();

    public RankingAdapter(LeaderboardActivity host) {
        this.mode = 0;
        this.host = host;
    }

    /**
     * The int argument is ignored; this behaves exactly like the single-argument leaderboard
     * constructor.
     */
    public RankingAdapter(LeaderboardActivity host, int unused) {
        this(host);
    }

    public RankingAdapter(TicketsActivity host) {
        this.mode = 1;
        this.host = host;
    }

    /**
     * Same as the single-argument ticket constructor; the int argument is ignored.
     */
    public RankingAdapter(TicketsActivity host, int unused) {
        this(host);
    }

    /**
     * In ticket mode a null source leaves the list empty; in leaderboard mode the source is added
     * without a check.
     */
    public void setItems(List<?> source) {
        items.clear();
        if (mode == 0) {
            items.addAll(source);
        } else if (source != null) {
            items.addAll(source);
        }
        // A full-data notification, since the whole list is replaced rather than edited.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        if (mode == 0) {
            View view = TextUtil.inflate(parent, R.layout.listitem_rank, parent, false);
            LeaderboardViewHolder holder = new LeaderboardViewHolder(view);
            holder.rankText = view.findViewById(R.id.tv_rank);
            holder.nickText = view.findViewById(R.id.tv_nick);
            holder.valueText = view.findViewById(R.id.tv_bonus);
            return holder;
        }
        // Ticket rows: each holder field is looked up by id once here, so binding only has to set
        // content.
        View view = TextUtil.inflate(parent, R.layout.listitem_ticket, parent, false);
        TicketItemViewHolder holder = new TicketItemViewHolder(view);
        holder.typeText = view.findViewById(R.id.tv_type);
        holder.titleText = view.findViewById(R.id.tv_title);
        holder.lastText = view.findViewById(R.id.tv_last);
        holder.unreadBadge = view.findViewById(R.id.tv_unread);
        holder.statusText = view.findViewById(R.id.tv_status);
        holder.orderText = view.findViewById(R.id.tv_order);
        holder.timeText = view.findViewById(R.id.tv_time);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        if (mode == 0) {
            LeaderboardViewHolder holder = (LeaderboardViewHolder) viewHolder;
            JsonObject item = (JsonObject) items.get(position);
            // Shows the server's rank rather than the row position, so gaps left by entries the
            // callback filtered out stay visible.
            holder.rankText.setText(String.valueOf(item.get("rank").getAsInt()));
            String nick = item.has("nick") ? item.get("nick").getAsString() : "师傅";
            holder.nickText.setText(nick);
            // Uses the same activity formatter as the own-rank value on the leaderboard screen.
            double value = item.has("value") ? item.get("value").getAsDouble() : 0.0;
            holder.valueText.setText(((LeaderboardActivity) host).formatValue(value));
            return;
        }
        TicketItemViewHolder holder = (TicketItemViewHolder) viewHolder;
        Ticket ticket = (Ticket) items.get(position);
        String typeText = ticket.typeText;
        if (typeText == null) typeText = "咨询";
        holder.typeText.setText(typeText);
        // Urgent tickets and arbitration tickets get one color; all others get another.
        holder.typeText.setTextColor(ticket.urgent() || "arbitration".equals(ticket.type) ? 0xFFFF4E50 : 0xFF00C49A);
        String title = ticket.title;
        // A null or empty title falls back to the type label plus a fixed suffix, for example
        // label X gives "X工单".
        holder.titleText.setText(title != null && !title.isEmpty() ? title : typeText + "工单");
        String lastText = ticket.lastText;
        if (lastText == null) lastText = "";
        // When the last sender is "admin", a prefix is added so that support replies stand out
        // from the user's own messages.
        holder.lastText.setText("admin".equals(ticket.lastFrom) ? "客服：" + lastText : lastText);
        holder.unreadBadge.setVisibility(ticket.unread > 0 ? View.VISIBLE : View.GONE);
        String status = ticket.status;
        // A null status counts as "open". Any status other than archived, open or processing is
        // shown as closed.
        if (status == null) status = "open";
        switch (status) {
            case "archived":
                holder.statusText.setText("已归档");
                holder.statusText.setTextColor(0xFF767E94);
                break;
            case "open":
                holder.statusText.setText("待受理");
                holder.statusText.setTextColor(0xFF00C49A);
                break;
            case "processing":
                holder.statusText.setText("处理中");
                holder.statusText.setTextColor(0xFF00C49A);
                break;
            default:
                holder.statusText.setText("已关闭");
                holder.statusText.setTextColor(0xFF767E94);
                break;
        }
        String orderTitle = ticket.orderTitle;
        String orderText;
        // The linked order title is preferred; otherwise the ticket number is shown, or nothing.
        if (orderTitle != null && !orderTitle.isEmpty()) {
            orderText = "关联订单：" + orderTitle;
        } else {
            orderText = ticket.no != null ? ticket.no : "";
        }
        holder.orderText.setText(orderText);
        TicketsActivity activity = (TicketsActivity) host;
        long lastTs = ticket.lastTs;
        // Uses the time of the last message, falling back to the creation time when it is zero or
        // negative. If both are non-positive, the time stays blank.
        if (lastTs <= 0L) lastTs = ticket.ts;
        String timeText = "";
        if (lastTs > 0L) {
            Date date = new Date(lastTs);
            // Both formats belong to the TicketsActivity host, so the comparison below depends on
            // its pattern.
            DateFormat fullFormat = activity.fullFormat;
            // 前 5 个字符与当前时间相同时用短格式，否则用完整格式
            timeText = fullFormat.format(new Date()).substring(0, 5).equals(fullFormat.format(date).substring(0, 5))
                    ? activity.shortFormat.format(date) : fullFormat.format(date);
        }
        holder.timeText.setText(timeText);
        // A row click passes 0 and an order-text click passes 1. The order listener is set only
        // when an orderId exists and is otherwise cleared, so a recycled row does not keep the
        // listener from an earlier ticket.
        holder.itemView.setOnClickListener(new TicketItemClickListener(this, ticket, 0));
        String orderId = ticket.orderId;
        holder.orderText.setOnClickListener(orderId != null && !orderId.isEmpty() ? new TicketItemClickListener(this, ticket, 1) : null);
    }

}
