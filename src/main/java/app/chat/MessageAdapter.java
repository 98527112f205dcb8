/*
 * Renders chat messages in one of two styles chosen by a mode fixed at construction. Mode 0 holds
 * Msg items: text and image messages get separate view types, and bubbles are aligned and coloured
 * by whether the message is mine. A time line appears when ts is positive. Any other mode holds
 * SupportMsg items bound into ChatViewHolder, with a centred style without a bubble for system
 * messages. Both modes inflate the same item_message layout and find the same view ids.
 * replaceItems swaps the whole list and redraws every row, while live appends write to the public
 * items list directly.
 */
package app.chat;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.model.Msg;
import com.zennerix.app.model.SupportMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.ui.ImageLoader;
import app.update.ClickHandler;
import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;
import support.ChatViewHolder;
import app.text.TextUtil;

public final class MessageAdapter extends RecyclerAdapter {
    public final int mode;
    /**
     * This list is public and mutable. ChatLiveListener appends to it directly and sends its own
     * insert notification. In mode 0, replaceItems swaps the reference itself.
     */
    public List items;

    public MessageAdapter(int mode) {
        this.mode = mode;
        // In either mode the list starts empty, so counts and binds before the first load see zero
        // items.
        if (mode != 1) {
            this.items = new ArrayList();
        } else {
            this.items = new ArrayList();
        }
    }

    @Override // recycler.RecyclerAdapter
    public final int getItemCount() {
        switch (this.mode) {
            case 0:
                return this.items.size();
            default:
                return this.items.size();
        }
    }

    @Override // recycler.RecyclerAdapter
    public final int getItemViewType(int position) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                Msg msg = (Msg) this.items.get(position);
                // Only mode 0 yields type 1, for "image" messages. onCreateViewHolder ignores
                // viewType, so both types share one layout, and bind decides which view is
                // visible.
                if (msg != null && "image".equals(msg.type)) {
                    return 1;
                }
                return 0;
            default:
                return 0;
        }
    }

    @Override // recycler.RecyclerAdapter
    public final void onBindViewHolder(BaseViewHolder baseViewHolder, int position) {
        int mode = this.mode;
        switch (mode) {
            case 0:
                MessageHolder messageHolder = (MessageHolder) baseViewHolder;
                Msg msg = (Msg) this.items.get(position);
                boolean mine = msg.mine;
                int background = mine ? R.drawable.bg_bubble_me : R.drawable.bg_bubble_other;
                // The text colour applies only to text bubbles. Image bubbles take just the
                // background.
                int textColor = mine ? -1 : -15065815;
                String url;
                // An "image" message with a null or empty url falls through to the text branch and
                // shows its text. If the text is null too, the bubble is empty.
                if ("image".equals(msg.type) && (url = msg.url) != null && !url.isEmpty()) {
                    messageHolder.textView.setVisibility(View.GONE);
                    messageHolder.imageView.setVisibility(View.VISIBLE);
                    messageHolder.imageView.setBackgroundResource(background);
                    // -2 is WRAP_CONTENT, set on each bind so the recycled image view wraps the
                    // newly loaded picture.
                    messageHolder.imageView.getLayoutParams().width = -2;
                    messageHolder.imageView.getLayoutParams().height = -2;
                    ImageLoader.loadUrl(msg.url, messageHolder.imageView, 8.0f);
                    messageHolder.imageView.setOnClickListener(new ClickHandler(8, msg));
                } else {
                    messageHolder.textView.setVisibility(View.VISIBLE);
                    messageHolder.imageView.setVisibility(View.GONE);
                    messageHolder.textView.setBackgroundResource(background);
                    messageHolder.textView.setTextColor(textColor);
                    TextView textView = messageHolder.textView;
                    String str = msg.text;
                    if (str == null) {
                        str = "";
                    }
                    textView.setText(str);
                }
                // The row container's gravity pushes the bubble to the end for mine and to the
                // start for the peer's.
                messageHolder.container.setGravity(mine ? GravityCompat.END : GravityCompat.START);
                // A ts of zero or less is treated as unknown and hides the time line.
                messageHolder.timeText.setVisibility(msg.ts > 0 ? View.VISIBLE : View.GONE);
                long timestamp = msg.ts;
                if (timestamp > 0) {
                    Calendar now = Calendar.getInstance();
                    Calendar sent = Calendar.getInstance();
                    sent.setTimeInMillis(timestamp);
                    // Same-day messages show only the time, older ones include the date
                    messageHolder.timeText.setText(new SimpleDateFormat(now.get(1) == sent.get(1) && now.get(6) == sent.get(6) ? "HH:mm" : "MM-dd HH:mm", Locale.CHINA).format(new Date(timestamp)));
                    return;
                }
                return;
            default:
                ChatViewHolder chatViewHolder = (ChatViewHolder) baseViewHolder;
                SupportMsg supportMsg = (SupportMsg) this.items.get(position);
                String imageUrl;
                // For SupportMsg, the picture goes into the holder's avatar field, which is the
                // layout's msgImage view. It gets a bubble background by side and loads with 4.0f
                // where mode 0 uses 8.0f.
                if ("image".equals(supportMsg.type) && (imageUrl = supportMsg.url) != null && !imageUrl.isEmpty()) {
                    chatViewHolder.messageText.setVisibility(View.GONE);
                    chatViewHolder.avatar.setVisibility(View.VISIBLE);
                    chatViewHolder.avatar.setBackgroundResource(supportMsg.mine ? R.drawable.bg_bubble_me : R.drawable.bg_bubble_other);
                    ImageLoader.loadUrl(supportMsg.url, chatViewHolder.avatar, 4.0f);
                    chatViewHolder.avatar.setOnClickListener(new ClickHandler(17, supportMsg));
                    // Image rows return here, so the text styling below never runs for them.
                    chatViewHolder.container.setGravity(supportMsg.mine ? GravityCompat.END : GravityCompat.START);
                    return;
                }
                chatViewHolder.avatar.setVisibility(View.GONE);
                chatViewHolder.messageText.setVisibility(View.VISIBLE);
                TextView messageView = chatViewHolder.messageText;
                String text = supportMsg.text;
                messageView.setText(text != null ? text : "");
                TextView bubble = chatViewHolder.messageText;
                // 11dp is converted to pixels and rounded. At density 2.0 this gives 22px, and
                // system rows use half of it, 11px, above and below.
                int round = Math.round(bubble.getResources().getDisplayMetrics().density * 11.0f);
                // Each style branch sets background, colour, size, padding and gravity, so a
                // recycled view that came from another style is fully overwritten.
                if (supportMsg.isSystem()) {
                    // Resource id 0 clears the background, leaving system text without a bubble.
                    bubble.setBackgroundResource(0);
                    bubble.setTextColor(-9011564);
                    bubble.setTextSize(12.0f);
                    bubble.setPadding(round, round / 2, round, round / 2);
                    chatViewHolder.container.setGravity(Gravity.CENTER);
                    return;
                }
                boolean supportMine = supportMsg.mine;
                if (!supportMine) {
                    bubble.setBackgroundResource(R.drawable.bg_bubble_other);
                    bubble.setTextColor(-15065815);
                    bubble.setTextSize(14.0f);
                    bubble.setPadding(round, round, round, round);
                    chatViewHolder.container.setGravity(GravityCompat.START);
                    return;
                }
                bubble.setBackgroundResource(R.drawable.bg_bubble_me);
                bubble.setTextColor(-1);
                bubble.setTextSize(14.0f);
                bubble.setPadding(round, round, round, round);
                chatViewHolder.container.setGravity(supportMine ? GravityCompat.END : GravityCompat.START);
                return;
        }
    }

    @Override // recycler.RecyclerAdapter
    public final BaseViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
        switch (this.mode) {
            case 0:
                // The holder's four view references are filled here after construction, and
                // onBindViewHolder depends on all of them being set.
                View itemView = TextUtil.inflate(recyclerView, R.layout.item_message, recyclerView, false);
                MessageHolder messageHolder = new MessageHolder(itemView);
                messageHolder.container = (LinearLayout) itemView;
                messageHolder.textView = itemView.findViewById(R.id.msgText);
                messageHolder.imageView = itemView.findViewById(R.id.msgImage);
                messageHolder.timeText = itemView.findViewById(R.id.msgTime);
                return messageHolder;
            default:
                // Same layout and ids as mode 0, with msgImage stored in the holder's avatar
                // field.
                View supportView = TextUtil.inflate(recyclerView, R.layout.item_message, recyclerView, false);
                ChatViewHolder chatViewHolder = new ChatViewHolder(supportView);
                chatViewHolder.container = (LinearLayout) supportView;
                chatViewHolder.messageText = supportView.findViewById(R.id.msgText);
                chatViewHolder.avatar = supportView.findViewById(R.id.msgImage);
                return chatViewHolder;
        }
    }

    /**
     * Mode 0 adopts the caller's list as its own backing list, so later changes to that list show
     * up in the adapter; null becomes a fresh empty list. Other modes copy into their existing
     * list and keep the same reference. Both redraw every row.
     */
    public final void replaceItems(List list) {
        switch (this.mode) {
            case 0:
                if (list == null) {
                    list = new ArrayList();
                }
                this.items = list;
                notifyDataSetChanged();
                return;
            default:
                this.items.clear();
                if (list != null) {
                    this.items.addAll(list);
                }
                notifyDataSetChanged();
                return;
        }
    }
}
