/*
 * Runs a one-to-one chat screen. onCreate reads the peer id, order id, phone and name from the
 * launching intent, builds the header, message list, quick-reply chips and an emoji grid, and asks
 * the API for the conversation; with no peer id it finishes instead. loadHistory fetches messages
 * for the current chatId, and updateEmptyState shows or hides the placeholder from the adapter's
 * count. While resumed, the activity is registered with Live, schedules heartbeatTask after 15
 * seconds and reports its chatId to Notifier; onPause undoes all three. ChatClickListener handles
 * clicks, with an integer index for each button.
 */
package com.zennerix.app.ui.messages;

import app.chat.ChatClickListener;
import app.chat.ChatLiveListener;
import app.chat.ChatLoadTask;
import app.chat.ChipAdapter;
import app.chat.ConversationLoadCallback;
import app.chat.ImagePickCallback;
import app.chat.MessageAdapter;
import app.chat.MessagesLoadCallback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.PostedTaskRunnable;
import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.ActionHost;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.data.Notifier;
import androidx.activity.result.contract.ActivityResultContracts;
import app.food.async.CheckoutFocusListener;
import app.util.ToastUtils;
import app.update.TextCopyClickListener;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;

public class ChatActivity extends ActionHost {
    final public static int ZERO = 0;

    /**
     * onCreate never assigns chatId, so it starts null. Until it is set, loadHistory returns at
     * once and onResume reports null to Notifier.
     */
    public String chatId;
    public String peerId;
    public String orderId;
    public String peerPhone;
    public RecyclerView messageList;
    public MessageAdapter messageAdapter;
    public EditText inputField;
    public View emptyView;
    public LinearLayout emojiPanel;
    public ImageView emojiBtn;
    public int lastMessageCount;
    /**
     * The handler is bound to the main looper, so heartbeatTask runs on the UI thread. onPause
     * cancels it through this same handler and runnable instance.
     */
    final public Handler handler = new Handler(Looper.getMainLooper());
    final public Gson gson = new Gson();
    /**
     * Registration runs during field initialisation, before the activity starts, which the
     * AndroidX result API requires. GetContent lets the user pick content, and the chosen Uri goes
     * to ImagePickCallback.
     */
    final public ActivityResultLauncher resultLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ImagePickCallback(this));
    final public ChatLiveListener liveListener = new ChatLiveListener(this);
    final public PostedTaskRunnable heartbeatTask = new PostedTaskRunnable(11, this);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Live.get().removeListener(liveListener);
    }

    @Override
    public final void onPause() {
        super.onPause();
        Live.get().removeListener(liveListener);
        // removeCallbacks drops every pending post of this runnable instance, so a pause followed
        // by a resume leaves only the single post that onResume makes.
        handler.removeCallbacks(heartbeatTask);
        // Passing null clears the open chat reported by onResume.
        Notifier.setChatOpen(null);
    }

    @Override
    public final void onResume() {
        super.onResume();
        Live.get().addListener(liveListener);
        // The first heartbeat fires 15000 ms after each resume, not immediately.
        handler.postDelayed(heartbeatTask, 15000);
        Notifier.setChatOpen(chatId);
    }

    public static void loadHistory(ChatActivity self) {
        if (self.chatId == null) return;
        // Mode 1 of ChatLoadTask loads messages; onCreate uses mode ZERO with a different
        // callback.
        Api.run(new ChatLoadTask(self,1), new MessagesLoadCallback(self));
    }

    public static void updateEmptyState(ChatActivity self) {
        // The guard covers a call made before onCreate has assigned emptyView, or a layout without
        // that view.
        if (self.emptyView == null) return;
        int cnt = self.messageAdapter.getItemCount();
        self.emptyView.setVisibility(cnt == 0 ? View.VISIBLE : View.GONE);
        // The placeholder texts are written each time the list is empty. The title and hint are
        // looked up inside emptyView and skipped if absent.
        if (cnt == 0) {
            TextView title = self.emptyView.findViewById(R.id.emptyTitle);
            TextView hint = self.emptyView.findViewById(R.id.emptyHint);
            if (title != null) title.setText("还没有消息");
            if (hint != null) hint.setText("直接输入消息，和对方沟通吧");
        }
    }

    @Override
    public final void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_chat);
        ToastUtils.fitSystemBar(this, findViewById(R.id.systemBar), 8);

        peerId = getIntent().getStringExtra("peerId");
        orderId = getIntent().getStringExtra("orderId");
        peerPhone = getIntent().getStringExtra("peerPhone");

        String peerNm = getIntent().getStringExtra("peerName");
        // A missing or empty name falls back to the "对方" placeholder.
        String peerText = (peerNm == null || peerNm.isEmpty()) ? "对方" : peerNm;

        TextView chatName = findViewById(R.id.chatName);
        chatName.setText(peerText);

        // The avatar shows the first character of the trimmed name, for example "  张三 " gives "张".
        // A whitespace-only name falls back to "对".
        String avatar = peerText.trim().isEmpty() ? "对" : (peerText.trim().substring(0, 1));

        TextView avatarView = findViewById(R.id.avatar);
        avatarView.setText(avatar);
        avatarView.setBackground(ToastUtils.avatarBackground());

        findViewById(R.id.back).setOnClickListener(new ChatClickListener(this, 0));

        ImageView phoneTop = findViewById(R.id.phoneTop);
        // The phone button is attached only for a non-empty phone; otherwise it is hidden and
        // listener index 1 is never set.
        if (peerPhone != null && !peerPhone.isEmpty()) {
            phoneTop.setOnClickListener(new ChatClickListener(this, 1));
        } else phoneTop.setVisibility(View.GONE);

        messageList = findViewById(R.id.messageList);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        messageAdapter = new MessageAdapter(0);
        messageList.setAdapter(messageAdapter);

        emptyView = findViewById(R.id.emptyView);
        inputField = findViewById(R.id.inputField);
        findViewById(R.id.sendBtn).setOnClickListener(new ChatClickListener(this, 2));

        List<String> inodeNo = Arrays.asList(
                "你好，请问方便接单吗？",
                "我已经到了",
                "已完成服务",
                "麻烦尽快处理下",
                "谢谢 👍"
        );

        RecyclerView quickChips = findViewById(R.id.quickChips);
        quickChips.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // The chip adapter receives its own ImagePickCallback instance, separate from the one
        // registered with resultLauncher.
        quickChips.setAdapter(new ChipAdapter(inodeNo, new ImagePickCallback(this)));

        emojiBtn = findViewById(R.id.emojiBtn);
        emojiPanel = findViewById(R.id.emojiPanel);
        String[] emoji = { "😀", "😁", "😂", "🤣", "😊", "😍", "🥰", "😘", "😎", "🤔", "😅", "😆", "🙂", "😉", "😋", "🤗", "🤩", "😏", "😣", "😥", "😮", "🤐", "😴", "🤤", "😭", "😨", "😰", "😱", "🥺", "😳", "😵", "🥴", "🤯", "🤢", "🤧", "🤒", "👍", "👎", "👌", "✌️", "🤞", "🤟", "👏", "🙏", "💪", "🤝", "❤️", "💔", "🎉", "🎊", "🔥", "✨", "⭐", "🌟", "💯", "💰", "☕", "🍜", "🎁", "🚀", "🏠", "📍", "📞", "📷", "✉️", "📝", "🆘", "❓", "❗", "✅", "⭕", "🔔" };
        // 72 emoji at 8 per row give exactly 9 rows, started at i = 0, 8, …, 64.
        int perRow = 8;
        LinearLayout row = null;
        TextView cell = null;

        // Emoji grid: a new horizontal row every perRow cells
        for (int i = 0; i < emoji.length; i++) {
            if (i % perRow == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER);
                emojiPanel.addView(row);
            }
            cell = new TextView(this);
            cell.setText(emoji[i]);
            cell.setTextSize(22);
            // The 110 by 110 cell size is in raw pixels and is not scaled by density.
            cell.setLayoutParams(new LinearLayout.LayoutParams(110, 110));
            cell.setGravity(Gravity.CENTER);
            cell.setClickable(true);

            // A per-iteration final copy lets each listener keep the emoji for its own cell.
            final String emoCapure = emoji[i];
            cell.setOnClickListener(new TextCopyClickListener(21, this, emoCapure));
            // i = 0 always creates a row, so row is set before the first cell is added.
            if (row != null) row.addView(cell);
        }

        emojiBtn.setOnClickListener(new ChatClickListener(this, 3));
        inputField.setOnFocusChangeListener(new CheckoutFocusListener(1, this));
        findViewById(R.id.imageBtn).setOnClickListener(new ChatClickListener(this, 4));

        // Without a peer id the activity closes after building its views, and the return skips the
        // conversation request.
        if (peerId == null || peerId.isEmpty()) {
            finish();
            return;
        }

         // The conversation load starts only once every view and listener above exists.
         Api.run(new ChatLoadTask(this, ZERO), new ConversationLoadCallback(this));
    }
}
