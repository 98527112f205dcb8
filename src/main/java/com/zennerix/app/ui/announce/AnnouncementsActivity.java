/*
 * Shows a screen with a back button, a progress bar, an empty-state text and a vertical list
 * backed by an ActionHolder adapter. It then starts a request through Api.run, passing an
 * IndexedApiCall and an AnnouncementCallback that holds this activity. Every view field is
 * assigned before that request is issued, so whatever receives the activity finds them set. The
 * public item list, adapter, views and date format are created here but not read again in this
 * class.
 */
package com.zennerix.app.ui.announce;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ActionHolder;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.IndexedApiCall;
import com.google.gson.JsonObject;

import base.ActionHost;

import app.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import app.update.ClickHandler;

import announce.AnnouncementCallback;

public class AnnouncementsActivity extends ActionHost implements ActionHolder.Rows {
    public static final int DEFAULT_VALUE;
    public final ArrayList items = new ArrayList();
    public ActionHolder adapter;
    public ProgressBar progressBar;
    public TextView emptyView;
    /**
     * The fixed pattern and locale give the same year-month-day text on every device, whatever its
     * language setting.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    static {
        DEFAULT_VALUE = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.setupWindow(this);
        setContentView(R.layout.activity_announcements);
        View topBar = findViewById(R.id.top_bar);
        ToastUtils.fitTopBar(this, topBar, 8);
        findViewById(R.id.btn_back).setOnClickListener(new ClickHandler(1, this));
        this.progressBar = findViewById(R.id.progress);
        this.emptyView = findViewById(R.id.tv_empty);
        RecyclerView list = findViewById(R.id.list);
        // A RecyclerView lays out no items without a layout manager, so this must be set before
        // the list can show anything.
        list.setLayoutManager(new LinearLayoutManager(this));
        ActionHolder actionHolder = new ActionHolder(this);
        this.adapter = actionHolder;
        list.setAdapter(actionHolder);
        Api.run(new IndexedApiCall(9), new AnnouncementCallback(this));
    }

    // Returns the value as a string, or "" when it is missing, null or not readable as a string.
    public static String stringOf(String key, JsonObject json) {
        try {
            if (json.has(key) && !json.get(key).isJsonNull()) {
                return json.get(key).getAsString();
            }
            return "";
        } catch (Exception unused) {
            return "";
        }
    }

    // ---------- 列表行：标题、日期与摘要，点一条看全文 ----------

    @Override
    public int rowCount(ActionHolder holder) {
        return items.size();
    }

    @Override
    public int rowType(ActionHolder holder, int position) {
        return 0;
    }

    @Override
    public recycler.BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        android.widget.LinearLayout row = new android.widget.LinearLayout(this);
        row.setOrientation(android.widget.LinearLayout.VERTICAL);
        row.setBackgroundColor(0xFFFFFFFF);
        int pad = Math.round(14 * getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.bottomMargin = Math.round(getResources().getDisplayMetrics().density);
        row.setLayoutParams(lp);
        TextView title = new TextView(this);
        title.setTextSize(15.0f);
        title.setTextColor(getColor(R.color.text_primary));
        title.setTypeface(null, android.graphics.Typeface.BOLD);
        row.addView(title);
        TextView date = new TextView(this);
        date.setTextSize(11.0f);
        date.setTextColor(getColor(R.color.text_third));
        row.addView(date);
        TextView body = new TextView(this);
        body.setTextSize(13.0f);
        body.setTextColor(getColor(R.color.text_primary));
        body.setMaxLines(2);
        body.setEllipsize(android.text.TextUtils.TruncateAt.END);
        row.addView(body);
        return new recycler.BaseViewHolder(row);
    }

    @Override
    public void bindRow(ActionHolder holder, recycler.BaseViewHolder row, int position) {
        JsonObject item = (JsonObject) items.get(position);
        android.widget.LinearLayout box = (android.widget.LinearLayout) row.itemView;
        ((TextView) box.getChildAt(0)).setText(stringOf("title", item));
        long ts = 0;
        try {
            ts = item.has("ts") && !item.get("ts").isJsonNull() ? item.get("ts").getAsLong() : 0;
        } catch (Exception ignored) {
        }
        TextView date = (TextView) box.getChildAt(1);
        date.setText(ts > 0 ? dateFormat.format(new java.util.Date(ts)) : "");
        date.setVisibility(ts > 0 ? View.VISIBLE : View.GONE);
        String content = stringOf("content", item);
        ((TextView) box.getChildAt(2)).setText(content);
        box.setOnClickListener(new app.ui.callbacks.DialogActionListener(holder, (Object) item, content, 1));
    }
}
