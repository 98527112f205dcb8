/*
 * Runs the platform support chat screen. On creation it wires each button to a listener object
 * keyed by a small integer code and builds a row of quick-phrase chips. When the launching intent
 * carries a non-empty "orderId", it shows a link back to that order. It then starts two Api.run
 * requests: one with an OnlineStatusCallback, and one through loadMessages with a HistoryCallback.
 * A picked image returns through onActivityResult, which disables the input and hands the image
 * Uri to a TaskRunnable on Api.IO; readImage is meant for that background side.
 */
package com.zennerix.app.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.chat.MessageAdapter;
import app.order.TaskRunnable;
import app.shop.handlers.DataFetchTask;
import app.util.ToastUtils;
import base.ActionHost;
import support.ActionClickListener;
import support.HistoryCallback;
import support.OnlineStatusCallback;
import support.OrderLinkClickListener;

/** 平台客服：留言记录、文字/图片/表情发送、快捷语；extra orderId 时可回到该订单。 */
public class SupportChatActivity extends ActionHost {
    /** 快捷语，点一下插入输入框。 */
    public static final String[] labels = {"订单问题", "退款与售后", "账号与登录", "投诉与建议"};
    /**
     * Public array of emoji strings; nothing in this class reads it, so it is reachable only from
     * outside.
     */
    public static final String[] EMOJIS = {
            "😀", "😂", "😊", "😍", "🤔", "😅", "😭", "😡",
            "👍", "👌", "🙏", "👏", "💪", "🤝", "❤️", "🎉",
            "😘", "😳", "😴", "😱", "🙂", "😉", "🌹", "☕"};
    /**
     * Request code checked in onActivityResult; a result that arrives with any other code is
     * ignored here.
     */
    private static final int PICK_IMAGE = 1001;

    public EditText input;
    public MessageAdapter adapter;
    public RecyclerView messageList;
    public int msgCount;
    public TextView titleView;
    public TextView statusView;
    public boolean emojiPanelOpen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_support_chat);
        ToastUtils.fitTopBar(this, findViewById(R.id.top_bar), 8);
        titleView = findViewById(R.id.tv_title);
        statusView = findViewById(R.id.tv_status);
        input = findViewById(R.id.input);
        // Back uses code 0, and both the refresh button and the retry button on the error card use
        // code 1, so those two lead to the same action.
        findViewById(R.id.btn_back).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.btn_refresh).setOnClickListener(new ActionClickListener(this, 1));
        findViewById(R.id.btn_retry).setOnClickListener(new ActionClickListener(this, 1));
        // Send is code 2 and the image button code 3 on the same listener class.
        findViewById(R.id.btn_send).setOnClickListener(new ActionClickListener(this, 2));
        findViewById(R.id.btn_image).setOnClickListener(new ActionClickListener(this, 3));
        LinearLayout emojiPanel = findViewById(R.id.emoji_panel);
        // The emoji button uses a different ActionClickListener, from app.shop.handlers, with code
        // 11, and is also given the emoji panel view it works with.
        findViewById(R.id.btn_emoji).setOnClickListener(new app.shop.handlers.ActionClickListener(11, this, emojiPanel));
        messageList = findViewById(R.id.chat_list);
        messageList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(1);
        messageList.setAdapter(adapter);
        LinearLayout quick = findViewById(R.id.quick_row);
        for (String label : labels) {
            TextView chip = new TextView(this);
            chip.setText(label);
            chip.setTextSize(12);
            chip.setTextColor(getColor(R.color.text_primary));
            chip.setBackgroundResource(R.drawable.bg_user2_chip);
            // Padding of 10dp converted to pixels with the screen density; e.g. density 2.75 gives
            // round(27.5) = 28 px horizontally, while integer division gives 14 px vertically and
            // a 14 px gap after each chip.
            int pad = Math.round(10 * getResources().getDisplayMetrics().density);
            chip.setPadding(pad, pad / 2, pad, pad / 2);
            // -2 is LayoutParams.WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.setMarginEnd(pad / 2);
            // Quick chips use mode 1 of OrderLinkClickListener with their label, while the order
            // link below uses mode 0 with the order id.
            chip.setOnClickListener(new OrderLinkClickListener(this, label, 1));
            quick.addView(chip, lp);
        }
        String orderId = getIntent().getStringExtra("orderId");
        TextView orderLink = findViewById(R.id.tv_order_link);
        // A null or empty orderId leaves the link with whatever visibility the layout gives it.
        if (orderId != null && !orderId.isEmpty()) {
            orderLink.setText("咨询订单：" + orderId + "  ›");
            orderLink.setOnClickListener(new OrderLinkClickListener(this, orderId, 0));
            orderLink.setVisibility(View.VISIBLE);
        }
        Api.run(new DataFetchTask(4), new OnlineStatusCallback(this));
        loadMessages();
    }

    /**
     * Fetches the history with a new DataFetchTask each time; called once from onCreate and public
     * so the history can be fetched again.
     */
    public void loadMessages() {
        Api.run(new DataFetchTask(3), new HistoryCallback(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_IMAGE result with a non-null Uri continues; a cancelled or empty
        // pick returns before the input is disabled.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) return;
        input.setEnabled(false);
        // The Uri is handed to the background executor, so the work for the picked image runs off
        // the main thread.
        Api.IO.execute(new TaskRunnable(8, this, data.getData()));
    }

    /** 读出所选图片的全部字节（在后台线程调用）。 */
    public byte[] readImage(Uri uri) throws IOException {
        // try-with-resources closes the stream even when reading throws; openInputStream can
        // return null, which is reported here as an IOException.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("无法读取图片");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read stops returning data; e.g. a 20,000-byte image is
            // read as 8192, 8192 and 3616 bytes.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** 记录加载失败时显示错误卡片（带重试），成功后隐藏。 */
    public static void showError(SupportChatActivity activity, boolean show, String message) {
        // Called with show true on a failed load and false on success; the message list is hidden
        // whenever the card is visible and shown whenever it is not.
        View card = activity.findViewById(R.id.error_container);
        card.setVisibility(show ? View.VISIBLE : View.GONE);
        activity.messageList.setVisibility(show ? View.GONE : View.VISIBLE);
        // The text only changes when showing; a null or empty message gives the bare failure text,
        // otherwise the reason follows a colon.
        if (show) {
            ((TextView) activity.findViewById(R.id.tv_error)).setText(
                    message == null || message.isEmpty() ? "消息加载失败" : "消息加载失败：" + message);
        }
    }
}
