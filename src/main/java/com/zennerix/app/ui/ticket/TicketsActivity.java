/*
 * Lists the user's tickets and offers a button to create a new one. A TicketsLiveListener is added
 * to Live in onCreate and removed in onDestroy. The list is not fetched in onCreate but in
 * onResume, so it loads on first display and again each time the screen comes back to the front.
 * load turns the refresh spinner on, then starts a DataFetchTask with a TicketsLoadCallback; the
 * swipe gesture is handled by an ActionDispatcher.
 */
package com.zennerix.app.ui.ticket;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Live;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.deposit.RankingAdapter;
import app.ime.ActionDispatcher;
import app.shop.handlers.DataFetchTask;
import app.ticket.TicketsClickListener;
import app.ticket.TicketsLiveListener;
import app.ticket.TicketsLoadCallback;
import app.util.ToastUtils;
import base.ActionHost;

/** 我的工单：列表（下拉刷新、推送刷新）与新建工单。 */
public class TicketsActivity extends ActionHost {
    public static final int defaultCode = 0;
    /** 列表时间：同年的用短格式（RankingAdapter 比较前 5 个字符）。 */
    public final DateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Both formats use Locale.CHINA and a 24-hour clock; this one leaves out the year.
     */
    public final DateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
    public RankingAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public TextView emptyView;
    private TicketsLiveListener liveListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_tickets);
        ToastUtils.fitTopBar(this, findViewById(R.id.top_bar), 8);
        // Code 0 is the back button and code 1 the new-ticket button.
        findViewById(R.id.btn_back).setOnClickListener(new TicketsClickListener(this, 0));
        findViewById(R.id.btn_new).setOnClickListener(new TicketsClickListener(this, 1));
        emptyView = findViewById(R.id.tv_empty);
        refreshLayout = findViewById(R.id.refresh);
        // The swipe gesture goes to an ActionDispatcher built with code 14 and this activity.
        refreshLayout.setOnRefreshListener(new ActionDispatcher(14, this));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RankingAdapter(this);
        list.setAdapter(adapter);
        liveListener = new TicketsLiveListener(this);
        Live.get().addListener(liveListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so returning from
        // another screen, e.g. after creating a ticket, refreshes the list.
        load();
    }

    @Override
    public void onDestroy() {
        // No null check is needed here because onCreate always assigns the listener before it can
        // return.
        Live.get().removeListener(liveListener);
        super.onDestroy();
    }

    public void load() {
        // The spinner is set here rather than only on swipe, so resume-driven loads show progress
        // too.
        refreshLayout.setRefreshing(true);
        Api.run(new DataFetchTask(6), new TicketsLoadCallback(this));
    }

    /** 下拉刷新。 */
    public void reload() {
        load();
    }
}
