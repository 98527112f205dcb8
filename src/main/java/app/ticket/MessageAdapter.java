/*
 * Binds ticket messages into chat bubbles on the ticket detail screen. The caller fills the
 * messages list; TicketLoadCallback clears it, refills it and then notifies. Each bind picks the
 * side and styling by comparing the sender id with Api.myId(). onCreateViewHolder inflates one
 * item layout and caches its views in a MessageViewHolder, so binding only sets text, gravity and
 * colours. The activity supplies the shared time formatter.
 */
package app.ticket;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import recycler.RecyclerAdapter;
import recycler.BaseViewHolder;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.ticket.TicketActivity;

import java.util.ArrayList;
import java.util.Date;

import app.text.TextUtil;

/** 当前工单详情里的消息气泡列表适配器。 */
public final class MessageAdapter extends RecyclerAdapter {

    /**
     * Host screen; its timeFormat renders each message timestamp.
     */
    public final TicketActivity activity;

    /**
     * Backing list shared with the code that loads the ticket. The adapter does not observe it, so
     * callers must call notifyDataSetChanged after changing it.
     */
    public final ArrayList<Ticket.TMessage> messages = new ArrayList<>();

    public MessageAdapter(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        MessageViewHolder c = (MessageViewHolder) holder;
        Ticket.TMessage m = messages.get(position);
        // A null sender counts as not mine, so such messages render on the left with a staff
        // label.
        boolean mine = m.from != null && m.from.equals(Api.myId());
        c.bubble.setGravity(mine ? Gravity.END : Gravity.START);
        c.messageText.setText(m.text);
        // m.ts is handed to Date as epoch milliseconds.
        c.timeText.setText(activity.timeFormat.format(new Date(m.ts)));
        // Both branches set every styled property because recycled holders keep what the previous
        // message set; dropping one would leak styling between rows.
        if (mine) {
            c.adminLabel.setVisibility(View.GONE);
            c.messageText.setBackgroundResource(R.drawable.bg_ticket_bubble_mine);
            c.messageText.setTextColor(Color.WHITE);
            c.timeText.setGravity(Gravity.END);
        } else {
            c.adminLabel.setVisibility(View.VISIBLE);
            // Role "admin" gets the platform-service label; any other role, null included, gets
            // the plain service label.
            c.adminLabel.setText("admin".equals(m.role) ? "平台客服" : "客服");
            c.messageText.setBackgroundResource(R.drawable.bg_ticket_bubble_other);
            c.messageText.setTextColor(0xFF1A1D29);
            c.timeText.setGravity(Gravity.START);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        View v = TextUtil.inflate(parent, R.layout.item_ticket_message, parent, false);
        MessageViewHolder h = new MessageViewHolder(v);
        // The cast assumes the item layout's root is a LinearLayout; the gravity set on bind
        // positions the bubble inside it.
        h.bubble = (LinearLayout) v;
        h.adminLabel = v.findViewById(R.id.admin_label);
        h.messageText = v.findViewById(R.id.message_text);
        h.timeText = v.findViewById(R.id.time_text);
        return h;
    }
}
