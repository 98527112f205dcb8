/*
 * Shows one ticket identified by the "ticketId" extra and closes at once when that extra is
 * missing or empty. After binding its views and attaching a MessageAdapter, it registers a
 * TicketLiveListener with the Live singleton and calls load. load runs an ApiLoadTask through
 * Api.run with a TicketLoadCallback, and the listener is removed again in onDestroy. Views,
 * adapter, ticket and time format are public fields, and this activity is passed to every listener
 * and callback object it creates.
 */
package com.zennerix.app.ui.ticket;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;
import com.zennerix.app.model.Ticket;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.ticket.MessageAdapter;
import app.ticket.TicketActionListener;
import app.ticket.TicketLiveListener;
import app.ticket.TicketLoadCallback;
import app.update.ApiLoadTask;
import app.util.ToastUtils;
import base.ActionHost;

/** 工单详情：头部、只读提示、关联订单、消息气泡与回复。extra: ticketId。 */
public class TicketActivity extends ActionHost {
    public String ticketId;
    public Ticket ticket;
    public MessageAdapter adapter;
    public EditText input;
    public View inputBar;
    public TextView titleView;
    public TextView subtitleView;
    public TextView statusView;
    public TextView noticeView;
    public TextView orderLinkView;
    /**
     * Shared format for message times: month-day and 24-hour time without the year, using
     * Locale.CHINA.
     */
    public final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    private TicketLiveListener liveListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ticketId = getIntent().getStringExtra("ticketId");
        // Returning right after finish skips all setup, so liveListener stays null; onDestroy
        // still runs, which is why it checks for null.
        if (ticketId == null || ticketId.isEmpty()) {
            finish();
            return;
        }
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_ticket);
        ToastUtils.fitTopBar(this, findViewById(R.id.top_bar), 8);
        // The back button uses code 0 and the send button below uses code 1 of
        // TicketActionListener.
        findViewById(R.id.btn_back).setOnClickListener(new TicketActionListener(this, 0));
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        statusView = findViewById(R.id.tv_status);
        noticeView = findViewById(R.id.tv_notice);
        orderLinkView = findViewById(R.id.tv_order_link);
        inputBar = findViewById(R.id.input_bar);
        input = findViewById(R.id.input);
        findViewById(R.id.btn_send).setOnClickListener(new TicketActionListener(this, 1));
        RecyclerView list = findViewById(R.id.chat_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        list.setAdapter(adapter);
        liveListener = new TicketLiveListener(this);
        // Adding to the Live singleton keeps a reference to this activity, so it must be balanced
        // by the removal in onDestroy.
        Live.get().addListener(liveListener);
        load();
    }

    @Override
    public void onDestroy() {
        // Null only when onCreate finished early for a missing ticketId.
        if (liveListener != null) Live.get().removeListener(liveListener);
        super.onDestroy();
    }

    /**
     * Public so the ticket can be refetched; each call starts a new request with its own callback.
     */
    public void load() {
        Api.run(new ApiLoadTask(12, this), new TicketLoadCallback(this));
    }
}
