/*
 * Hosts a three-tab worker center whose content area is rebuilt for each tab. selectTab restyles
 * the three tab views, puts a progress view into contentLayout and starts that tab's request,
 * whose callback later fills the area. The static helpers read JSON fields with fallbacks, format
 * timestamps, and show a load error in place of the content. The starting tab comes from the tab
 * intent extra.
 */
package com.zennerix.app.ui.my;

import android.view.Gravity;
import app.settings.actions.ApiCallTask;
import app.settings.actions.WorkerCenterCallback;
import app.settings.actions.WorkerCenterStatsCallback;
import app.settings.actions.WorkerCenterInfoCallback;
import app.settings.actions.WorkerCenterClickListener;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.google.gson.JsonObject;

import app.text.TextBuilder;

import java.util.Calendar;

import androidx.core.content.ContextCompat;

import app.util.ToastUtils;

public class WorkerCenterActivity extends Activity {
    public static final int DEFAULT_STATE;
    public LinearLayout contentLayout;
    public LinearLayout tabLayout0;
    public LinearLayout tabLayout1;
    public LinearLayout tabLayout2;

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Static and given the activity, so code outside the class can call it; removing all views
     * first drops the progress view before the message is added.
     */
    public static void showLoadError(WorkerCenterActivity activity, String message) {
        activity.contentLayout.removeAllViews();
        activity.addMessageView("\u52a0\u8f7d\u5931\u8d25\uff1a" + message);
    }

    /**
     * Formats as year-month-day hour:minute in the device's default time zone. MONTH is
     * zero-based, hence the +1; for example, month index 2 prints as 03 and minute 7 as 07.
     */
    public static String formatTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR) + "-" + twoDigits(calendar.get(Calendar.MONTH) + 1) + "-"
                + twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " + twoDigits(calendar.get(Calendar.HOUR_OF_DAY))
                + ":" + twoDigits(calendar.get(Calendar.MINUTE));
    }

    /**
     * Returns fallback when the object is null, when the key is missing or JSON null, or when the
     * value cannot be read as an int.
     */
    public static int getInt(JsonObject object, String key, int fallback) {
        if (object != null && object.has(key) && !object.get(key).isJsonNull()) {
            try {
                return object.get(key).getAsInt();
            } catch (Exception e) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * Same rules as getInt, but in this signature the object comes last.
     */
    public static String getString(String key, String fallback, JsonObject object) {
        if (object != null && object.has(key) && !object.get(key).isJsonNull()) {
            try {
                return object.get(key).getAsString();
            } catch (Exception e) {
                return fallback;
            }
        }
        return fallback;
    }

    public static String twoDigits(int value) {
        // Pads one-digit values with a leading zero: 7 gives 07, while 12 stays 12.
        return TextBuilder.join(value < 10 ? "0" : "", value);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ToastUtils.applyWindowStyle(this);
        setContentView(R.layout.activity_worker_center);
        ToastUtils.applyInsetsPadding(this, findViewById(R.id.root_layout), 8);
        findViewById(R.id.btn_back).setOnClickListener(new WorkerCenterClickListener(this, 0));
        this.tabLayout0 = findViewById(R.id.tab_0);
        this.tabLayout1 = findViewById(R.id.tab_1);
        this.tabLayout2 = findViewById(R.id.tab_2);
        this.contentLayout = findViewById(R.id.content_layout);
        this.tabLayout0.setOnClickListener(new WorkerCenterClickListener(this, 1));
        this.tabLayout1.setOnClickListener(new WorkerCenterClickListener(this, 2));
        this.tabLayout2.setOnClickListener(new WorkerCenterClickListener(this, 3));
        // A missing extra selects tab 0.
        selectTab(getIntent().getIntExtra("tab", 0));
    }

    public final void selectTab(int i) {
        // Every call styles each tab on or off, so any earlier selection is cleared.
        styleTab(this.tabLayout0, i == 0);
        styleTab(this.tabLayout1, i == 1);
        styleTab(this.tabLayout2, i == 2);
        // Old content is removed, and the progress view stays while the request runs.
        this.contentLayout.removeAllViews();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_progress, this.contentLayout, false);
        this.contentLayout.addView(view);
        // Tabs 0, 1 and 2 map to task codes 8, 7 and 6, each with its own callback; any other
        // index leaves only the progress view.
        if (i == 0) {
            Api.run(new ApiCallTask(8), new WorkerCenterCallback(this));
        } else if (i == 1) {
            Api.run(new ApiCallTask(7), new WorkerCenterStatsCallback(this));
        } else if (i == 2) {
            Api.run(new ApiCallTask(6), new WorkerCenterInfoCallback(this));
        }
    }

    public final void styleTab(LinearLayout linearLayout, boolean z) {
        TextView textView = (TextView) linearLayout.getChildAt(0);
        // Selected tab: larger fake-bold text and a tinted background. Unselected tab: grey 13sp
        // text and a transparent background.
        if (z) {
            textView.setTextColor(ContextCompat.getColor(this, R.color.bxm_input_bg));
            textView.setTextSize(14.0f);
            textView.getPaint().setFakeBoldText(true);
            linearLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.bxm_grey_50_alpha64));
            return;
        }
        textView.setTextColor(Color.parseColor("#767E94"));
        textView.setTextSize(13.0f);
        textView.getPaint().setFakeBoldText(false);
        linearLayout.setBackgroundColor(0);
    }

    public final void addMessageView(String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextColor(Color.parseColor("#767E94"));
        textView.setTextSize(14.0f);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        layoutParams.topMargin = dpToPx(60.0f);
        textView.setLayoutParams(layoutParams);
        this.contentLayout.addView(textView);
    }

    /**
     * Rounds instead of truncating, so the 60dp margin at density 2.75 becomes 165 px.
     */
    public final int dpToPx(float f) {
        return Math.round(f * getResources().getDisplayMetrics().density);
    }
}
