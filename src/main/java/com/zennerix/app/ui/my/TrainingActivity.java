/*
 * Shows the worker's training courses and lets them read each one. onCreate starts the progress
 * request, and the ActionHolder adapter pulls rows from items through the Rows callbacks. Tapping
 * a row opens a reading dialog. A finished course gets a plain close button; for an unfinished
 * one, TrainingCountdownTask drives the dialog button and receives the start time, the required
 * seconds and the course.
 */
package com.zennerix.app.ui.my;

import app.settings.actions.ApiCallTask;
import app.settings.actions.TrainingProgressCallback;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ActionHolder;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import java.util.ArrayList;

import app.update.ClickHandler;

import app.util.ToastUtils;

public class TrainingActivity extends Activity implements ActionHolder.Rows {
    public static final int DEFAULT_STATE;
    /**
     * Course objects that the adapter reads by position; rowCount and bindRow both use this list.
     */
    public final ArrayList items = new ArrayList();
    public ActionHolder adapter;
    public TextView emptyView;
    public RecyclerView recyclerView;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ToastUtils.applyWindowStyle(this);
        setContentView(R.layout.activity_training_progress);
        ToastUtils.applyInsetsPadding(this, findViewById(R.id.root_layout), 8);
        findViewById(R.id.btn_back).setOnClickListener(new ClickHandler(13, this));
        this.emptyView = findViewById(R.id.empty_view);
        this.recyclerView = findViewById(R.id.recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        ActionHolder actionHolder = new ActionHolder(this, 12);
        this.adapter = actionHolder;
        this.recyclerView.setAdapter(actionHolder);
        // The response handler fills items, so the list stays empty until it runs.
        Api.run(new ApiCallTask(5), new TrainingProgressCallback(this));
    }

    // ---------- 列表行：点课程打开阅读弹窗，读满时长后可提交完成 ----------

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
        row.setOrientation(android.widget.LinearLayout.HORIZONTAL);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(0xFFFFFFFF);
        int pad = ToastUtils.dp(this, 14);
        row.setPadding(pad, pad, pad, pad);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.bottomMargin = ToastUtils.dp(this, 1);
        row.setLayoutParams(lp);
        TextView title = new TextView(this);
        title.setTextSize(15.0f);
        title.setTextColor(0xFF13201F);
        // The title takes the remaining width, and the state text sits at the right end at its
        // natural width.
        row.addView(title, new android.widget.LinearLayout.LayoutParams(0, -2, 1.0f));
        TextView state = new TextView(this);
        state.setTextSize(13.0f);
        row.addView(state);
        return new recycler.BaseViewHolder(row);
    }

    @Override
    public void bindRow(ActionHolder holder, recycler.BaseViewHolder row, int position) {
        final com.google.gson.JsonObject course = (com.google.gson.JsonObject) items.get(position);
        android.widget.LinearLayout box = (android.widget.LinearLayout) row.itemView;
        // required and done default to false when absent, and title defaults to empty.
        boolean required = course.has("required") && course.get("required").getAsBoolean();
        boolean done = course.has("done") && course.get("done").getAsBoolean();
        String title = course.has("title") ? course.get("title").getAsString() : "";
        ((TextView) box.getChildAt(0)).setText(required ? "【必修】" + title : title);
        TextView state = (TextView) box.getChildAt(1);
        state.setText(done ? "已完成" : "去学习 ›");
        state.setTextColor(done ? 0xFF8A93A6 : 0xFF009E7E);
        // done is captured at bind time, so the dialog reflects the state from the last bind, not
        // later changes to the course object.
        box.setOnClickListener(v -> openCourse(course, done));
    }

    public final void openCourse(com.google.gson.JsonObject course, boolean done) {
        final android.app.Dialog dialog = new android.app.Dialog(this);
        // The dialog body is built in code: the title, a 320dp scroll area for the content, then a
        // full-width button.
        android.widget.LinearLayout box = new android.widget.LinearLayout(this);
        box.setOrientation(android.widget.LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFFFFFFF);
        int pad = ToastUtils.dp(this, 20);
        box.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(course.has("title") ? course.get("title").getAsString() : "");
        title.setTextSize(17.0f);
        title.setTextColor(0xFF13201F);
        title.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
        box.addView(title);
        android.widget.ScrollView scroll = new android.widget.ScrollView(this);
        TextView body = new TextView(this);
        body.setText(course.has("content") && !course.get("content").isJsonNull() ? course.get("content").getAsString() : "");
        body.setTextSize(14.0f);
        body.setTextColor(0xFF3A4152);
        body.setPadding(0, ToastUtils.dp(this, 12), 0, ToastUtils.dp(this, 12));
        scroll.addView(body);
        box.addView(scroll, new android.widget.LinearLayout.LayoutParams(-1, ToastUtils.dp(this, 320)));
        TextView button = new TextView(this);
        button.setGravity(android.view.Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        button.setTextSize(15.0f);
        int vpad = ToastUtils.dp(this, 12);
        button.setPadding(0, vpad, 0, vpad);
        box.addView(button, new android.widget.LinearLayout.LayoutParams(-1, -2));
        dialog.setContentView(box);
        // Width matches the screen and height wraps the content; getWindow can return null, hence
        // the check.
        if (dialog.getWindow() != null) dialog.getWindow().setLayout(-1, -2);
        // A completed course gets only a close button and skips the countdown.
        if (done) {
            button.setText("已完成 · 关闭");
            button.setBackgroundColor(0xFF8A93A6);
            button.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
            return;
        }
        // Without readSec, the reading time defaults to 30 seconds.
        int seconds = course.has("readSec") ? course.get("readSec").getAsInt() : 30;
        android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        // The one-slot array is filled after the task is built and is also handed to it, so any
        // code holding the array, the task included, can reach this same Runnable.
        Runnable[] ticks = new Runnable[1];
        // elapsedRealtime counts from boot and ignores wall-clock changes, so changing the device
        // time does not shorten or stretch the reading period.
        ticks[0] = new app.settings.actions.TrainingCountdownTask(this, dialog, android.os.SystemClock.elapsedRealtime(), seconds, button, handler, ticks, course);
        // The dialog is shown before the first tick, so that first run already acts on a visible
        // dialog.
        dialog.show();
        ticks[0].run();
    }
}
