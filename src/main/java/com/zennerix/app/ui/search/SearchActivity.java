/*
 * Drives the two-state search screen. onCreate looks up the views into public fields, attaches an
 * OrderAdapter and a refresh listener, and wires the header buttons and the keyboard action. It
 * also starts the hot-keyword request, whose HotTagsCallback fills hotTagGroup, and renders local
 * history. search() validates the keyword, records it, switches to the result state and runs the
 * query with a SearchResultCallback, which fills the adapter, suggestions and empty state. The
 * listener and callback classes read and write these public fields directly, so they rely on
 * onCreate having assigned them first; currentQuery is the state shared with pull-to-refresh.
 */
package com.zennerix.app.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.update.SingleArgApiCallTask;
import app.update.ApiLoadTask;
import app.update.EditorActionListener;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.publish.PublishActivity;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import base.ActionHost;

import app.util.ToastUtils;

import com.google.android.material.snackbar.Snackbar;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 搜索页，两种状态共用此页面：
 * <ul>
 *   <li>初始态：搜索输入框 + 热门关键词（来自服务端 {@code /api/hot-tags}）+ 最近搜索（本机 Prefs）</li>
 *   <li>结果态（输入关键词后提交）：相关建议 + 搜索结果信息流</li>
 * </ul>
 */
public class SearchActivity extends ActionHost {

    public static final int DEFAULT_ID = 0;

    // 初始态
    public EditText searchInput;
    public ChipGroup hotTagGroup;
    public LinearLayout historyContainer;
    public View homeContainer;

    // 结果态
    public View resultContainer;
    public View suggestionContainer;
    public View emptyContainer;
    public ChipGroup suggestionGroup;
    public TextView sectionTitle;
    public TextView statusText;
    public TextView emptyTitle;
    public TextView emptyHint;
    public SwipeRefreshLayout refreshLayout;
    public OrderAdapter orderAdapter;

    /**
     * Holds the last keyword that passed validation in search; it stays empty until then, and
     * SearchRetryListener uses that to skip refreshes.
     */
    public String currentQuery = "";

    /**
     * 同步请求服务端热门关键词（取返回的 list 字段）。
     */
    public static List<String> fetchHotTags(SearchActivity activity) {
        // Blocking call that returns the list field of the JSON reply, deserialized through Gson
        // into strings.
        JsonObject object = Api.request("GET", "/api/hot-tags", null);
        Type type = new TypeToken<List<String>>() {}.getType();
        return new Gson().fromJson(object.get("list"), type);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.prepare(this);
        setContentView(R.layout.activity_search);
        ToastUtils.attach(this, findViewById(R.id.search_root), 4);

        searchInput = findViewById(R.id.search_input);
        hotTagGroup = findViewById(R.id.hot_tag_group);
        historyContainer = findViewById(R.id.history_container);
        homeContainer = findViewById(R.id.home_container);

        resultContainer = findViewById(R.id.result_container);
        suggestionContainer = findViewById(R.id.suggestion_container);
        emptyContainer = findViewById(R.id.empty_container);
        suggestionGroup = findViewById(R.id.suggestion_group);
        statusText = findViewById(R.id.status_text);
        emptyTitle = findViewById(R.id.empty_title);
        emptyHint = findViewById(R.id.empty_hint);
        refreshLayout = findViewById(R.id.refresh_layout);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(orderAdapter = new OrderAdapter(new SearchRetryListener(this)));
        refreshLayout.setColorSchemeResources(R.color.brand);
        // Pull-to-refresh re-submits currentQuery through search.
        refreshLayout.setOnRefreshListener(new SearchRetryListener(this));

        // 返回：从结果态退回初始态；初始态直接 finish
        findViewById(R.id.btn_back).setOnClickListener(new SearchClickListener(
                this, 0
        ));
        // Action 1 submits the input text and action 2 clears history; search trims the text
        // itself.
        findViewById(R.id.btn_search).setOnClickListener(new SearchClickListener(
                this, 1
        ));
        // 输入框回车也触发搜索
        searchInput.setOnEditorActionListener(new EditorActionListener(this,
                1));
        findViewById(R.id.btn_clear_history).setOnClickListener(new SearchClickListener(
                this, 2
        ));

        // 信息流标题：相关业务
        sectionTitle = findViewById(R.id.section_title);
        sectionTitle.setText("相关业务");

        // 拉取热搜
        Api.run(new ApiLoadTask(10, this),
                new HotTagsCallback(this));

        // 渲染最近搜索
        showHistory();
    }

    /**
     * 渲染本机最近搜索历史。
     */
    public final void showHistory() {
        // Clears previous rows first, so repeated calls (after each search or a history clear)
        // never stack duplicates.
        historyContainer.removeAllViews();
        final List<String> history = Prefs.get().getSearchHistory();
        // An empty history shows a single placeholder line instead of rows.
        if (history.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无搜索历史");
            empty.setTextColor(0xFF767E94);
            empty.setTextSize(13);
            empty.setPadding(0, dpToPx(this, 10), 0, 0);
            historyContainer.addView(empty);
            return;
        }
        for (int i = 0; i < history.size(); i++) {
            final String item = history.get(i);
            TextView line = new TextView(this);
            line.setText(item);
            line.setTextColor(0xFF1A1D29);
            line.setTextSize(14);
            int pad = dpToPx(this, 12);
            // Lengths go through dpToPx so padding scales with screen density.
            line.setPadding(dpToPx(this, 4), pad, dpToPx(this, 4), pad);
            line.setBackgroundResource(android.R.color.transparent);
            // Mode 0 re-runs the stored keyword as a search.
            line.setOnClickListener(new TagClickListener(this, item, 0));
            historyContainer.addView(line);
            // Dividers go only between rows, so three entries produce two dividers and none
            // follows the last.
            if (i < history.size() - 1) {
                View divider = new View(this);
                divider.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1));
                divider.setBackgroundColor(0xFFF0F2F8);
                historyContainer.addView(divider);
            }
        }
    }

    /**
     * 执行搜索并切到结果态。keyword 不能为空，否则提示。
     */
    public final void search(String keyword) {
        // A null keyword is treated as empty, and surrounding whitespace is trimmed before the
        // check, so a keyword of only spaces is rejected.
        String q = keyword == null ? "" : keyword.trim();
        if (q.isEmpty()) {
            Snackbar.make(
                    findViewById(android.R.id.content), "请输入搜索内容", -1).show();
            return;
        }
        // 未登录不允许搜索
        if (Prefs.get().getToken("user").isEmpty()) {
            // With an empty user token the search is neither run nor recorded; PublishActivity is
            // opened instead.
            Intent intent = new Intent(this, PublishActivity.class);
            startActivity(intent);
            return;
        }
        currentQuery = q;
        // Writing the trimmed text back keeps the field in step with what was searched, including
        // calls from a tag or history row, and puts the cursor at the end.
        searchInput.setText(q);
        searchInput.setSelection(q.length());
        // 收起键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        // 写入搜索历史
        Prefs.get().addSearchHistory(q);
        // History is re-rendered now so the new entry is already listed when the user returns to
        // the initial state.
        showHistory();

        // 切到结果态
        homeContainer.setVisibility(View.GONE);
        resultContainer.setVisibility(View.VISIBLE);
        // The spinner stays on until the ok or fail of SearchResultCallback turns it off.
        refreshLayout.setRefreshing(true);
        statusText.setText("正在搜索「" + q + "」…");
        emptyContainer.setVisibility(View.GONE);

        // The callback captures q, so its status and empty-state text name the keyword this
        // request was made for.
        Api.run(new SingleArgApiCallTask(q, 20), new SearchResultCallback(this, q));
    }

    @Override
    public void onBackPressed() {
        // 结果态先退回初始态，再按返回才退出页面
        if (resultContainer.getVisibility() == View.VISIBLE) {
            // Only the visibility flips back; the result list and currentQuery are kept.
            resultContainer.setVisibility(View.GONE);
            homeContainer.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 gives 44, and 10 dp at 2.625 gives
        // 26.25, rounded to 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

}
