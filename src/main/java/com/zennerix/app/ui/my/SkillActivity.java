/*
 * Lists skills in a RecyclerView that gets its rows from this activity through the
 * ActionHolder.Rows callbacks, with filteredSkills as the data. onCreate wires the back button,
 * search box and adapter, then starts the first list request. Tag taps and reloads go through
 * selectTab and loadSkills, which send a new request carrying the current searchQuery. Tapping a
 * row opens SkillDetailActivity with that skill's id.
 */
package com.zennerix.app.ui.my;

import android.view.View;
import app.settings.actions.ApiCallTask;
import actions.SkillListCallback;
import actions.SkillSearchCallback;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ActionHolder;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import watchers.SearchTextWatcher;

import java.util.ArrayList;

import app.ui.ApiTask;

import app.data.claim.DetailClickListener;

import app.update.ClickHandler;

import app.util.ToastUtils;

public class SkillActivity extends Activity implements ActionHolder.Rows {
    public static final int DEFAULT_STATE;
    public final ArrayList skills = new ArrayList();
    /**
     * The list the adapter reads: rowCount and bindRow both index into it, so it must be changed
     * on the main thread and followed by an adapter refresh.
     */
    public final ArrayList filteredSkills = new ArrayList();
    public ActionHolder skillAdapter;
    public TextView loadingView;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public Runnable pendingRunnable;
    public LinearLayout tagContainer;
    public RecyclerView skillList;
    public EditText searchInput;
    /**
     * Compared in selectTab, so tapping the already-active tag only restyles it and does not
     * reload.
     */
    public int selectedIndex = 0;
    public String searchQuery = "";
    public TextView selectedTabView;

    static {
        DEFAULT_STATE = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ToastUtils.applyWindowStyle(this);
        setContentView(R.layout.activity_skill);
        ToastUtils.applyInsetsPadding(this, findViewById(R.id.root_layout), 8);
        findViewById(R.id.btn_back).setOnClickListener(new ClickHandler(12, this));
        this.tagContainer = findViewById(R.id.tag_container);
        this.skillList = findViewById(R.id.recycler_view);
        this.searchInput = findViewById(R.id.search_input);
        this.loadingView = findViewById(R.id.loading_text);
        this.skillList.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The adapter takes this activity as its row source.
        ActionHolder actionHolder = new ActionHolder(this, 11);
        this.skillAdapter = actionHolder;
        this.skillList.setAdapter(actionHolder);
        this.searchInput.addTextChangedListener(new SearchTextWatcher(3, this));
        // The first request carries no query or tag index; later reloads go through loadSkills.
        Api.run(new ApiCallTask(4), new SkillListCallback(this));
    }

    public final void selectTab(TextView textView, int i) {
        // Only the previously selected tag is reset, so just one tag keeps the selected style as
        // long as every selection passes through here.
        TextView textView2 = this.selectedTabView;
        if (textView2 != null) {
            textView2.setBackgroundResource(R.drawable.bg_tag_normal);
            this.selectedTabView.setTextColor(-15065815);
        }
        textView.setBackgroundResource(R.drawable.bg_tag_selected);
        textView.setTextColor(-1);
        this.selectedTabView = textView;
        // Restyling happens even for the same tag, but a request is sent only when the index
        // changes.
        if (this.selectedIndex != i) {
            this.selectedIndex = i;
            loadSkills();
        }
    }

    /**
     * Tags are appended in call order, and index travels with the view to the click listener.
     */
    public final void addTag(int index, String str) {
        TextView textView = new TextView(this);
        textView.setText(str);
        textView.setTextSize(13.0f);
        // Padding and margin are dp values scaled by density and truncated to whole pixels.
        int dp = (int) (getResources().getDisplayMetrics().density * 14.0f);
        int dp2 = (int) (getResources().getDisplayMetrics().density * 7.0f);
        textView.setPadding(dp, dp2, dp, dp2);
        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
        layoutParams.setMarginEnd((int) (getResources().getDisplayMetrics().density * 8.0f));
        textView.setLayoutParams(layoutParams);
        textView.setOnClickListener(new DetailClickListener(this, textView, index, 2));
        this.tagContainer.addView(textView);
    }

    public final void loadSkills() {
        // The query is read once and handed to both the task and the callback, so both see the
        // same text even if the field changes while the request is pending.
        String str = this.searchQuery;
        TextView textView = this.loadingView;
        // loadingView is null if this runs before onCreate binds it.
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
            this.loadingView.setText("加载中…");
        }
        Api.run(new ApiTask(10, this, str), new SkillSearchCallback(this, str));
    }

    // ---------- 列表行：点一条打开技能详情 ----------

    @Override
    public int rowCount(ActionHolder holder) {
        return filteredSkills.size();
    }

    @Override
    public int rowType(ActionHolder holder, int position) {
        return 0;
    }

    @Override
    public recycler.BaseViewHolder createRow(ActionHolder holder, RecyclerView parent, int viewType) {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setBackgroundColor(0xFFFFFFFF);
        int pad = (int) (getResources().getDisplayMetrics().density * 14.0f);
        row.setPadding(pad, pad, pad, pad);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -2);
        lp.bottomMargin = (int) getResources().getDisplayMetrics().density;
        row.setLayoutParams(lp);
        TextView title = new TextView(this);
        title.setTextSize(15.0f);
        title.setTextColor(0xFF13201F);
        row.addView(title);
        TextView sub = new TextView(this);
        sub.setTextSize(12.0f);
        sub.setTextColor(0xFF8A93A6);
        sub.setMaxLines(2);
        row.addView(sub);
        return new recycler.BaseViewHolder(row);
    }

    @Override
    public void bindRow(ActionHolder holder, recycler.BaseViewHolder row, int position) {
        com.google.gson.JsonObject item = (com.google.gson.JsonObject) filteredSkills.get(position);
        LinearLayout box = (LinearLayout) row.itemView;
        // title, summary, desc and id are all optional and may be JSON null. summary falls back to
        // desc and then to an empty string, and an empty string hides the second line.
        String title = item.has("title") && !item.get("title").isJsonNull() ? item.get("title").getAsString() : "";
        String sub = item.has("summary") && !item.get("summary").isJsonNull() ? item.get("summary").getAsString()
                : (item.has("desc") && !item.get("desc").isJsonNull() ? item.get("desc").getAsString() : "");
        ((TextView) box.getChildAt(0)).setText(title);
        ((TextView) box.getChildAt(1)).setText(sub);
        box.getChildAt(1).setVisibility(sub.isEmpty() ? android.view.View.GONE : android.view.View.VISIBLE);
        final String id = item.has("id") && !item.get("id").isJsonNull() ? item.get("id").getAsString() : "";
        // An item without an id passes an empty string, and SkillDetailActivity finishes at once
        // on an empty id.
        box.setOnClickListener(v -> startActivity(new android.content.Intent(this, SkillDetailActivity.class).putExtra("id", id)));
    }
}
