/*
 * Applies a search reply to the result state of SearchActivity. ok stops the refresh spinner,
 * swaps the adapter's orders and rebuilds the suggestion chips from named categories followed by
 * tags. It then sets the status line and empty-state text according to whether anything was found.
 * fail resets the same views to an error state. A null reply or null fields are treated as empty
 * lists, so a missing reply lands in the no-results branch.
 */
package com.zennerix.app.ui.search;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import app.update.TextCopyClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果回调：填充信息流、上方相关建议（后端命中的业务 + 相关标签）与空状态提示。
 */
public final class SearchResultCallback implements Api.Cb {

	private final SearchActivity activity;
	private final String query;

	public SearchResultCallback(SearchActivity activity, String query) {
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void ok(Object obj) {
		Api.SearchResult result = (Api.SearchResult) obj;
		activity.refreshLayout.setRefreshing(false);
		List<Order> hits = result != null && result.orders != null
				? result.orders : new ArrayList<>();
		OrderAdapter adapter = activity.orderAdapter;
		// Clearing before adding replaces rather than appends, so refreshing the same query does
		// not duplicate rows.
		adapter.orders.clear();
		adapter.orders.addAll(hits);
		adapter.notifyDataSetChanged();

		// 相关建议：后端命中的业务（名称非空）+ 相关标签
		List<Api.SearchCat> matched = new ArrayList<>();
		if (result != null && result.categories != null) {
			for (Api.SearchCat c : result.categories) {
				// Categories with a null or empty name never become chips and never count toward
				// hasSuggestion.
				if (c.name != null && !c.name.isEmpty()) matched.add(c);
			}
		}
		List<String> tags = result != null && result.tags != null
				? result.tags : new ArrayList<>();

		// Old chips are cleared in both branches so a previous query's suggestions never linger.
		activity.suggestionGroup.removeAllViews();
		if (matched.isEmpty() && tags.isEmpty()) {
			activity.suggestionContainer.setVisibility(View.GONE);
		} else {
			activity.suggestionContainer.setVisibility(View.VISIBLE);
			for (Api.SearchCat c : matched) {
				com.google.android.material.chip.Chip chip =
						new com.google.android.material.chip.Chip(activity, null);
				chip.setText(c.name);
				chip.setTextSize(13);
				chip.setChipBackgroundColor(
				    android.content.res.ColorStateList.valueOf(0xFFE8FCF7));
				chip.setTextColor(0xFF00C49A);
				chip.setChipCornerRadius(SearchActivity.dpToPx(activity, 16));
				chip.setChipStrokeWidth(0);
				chip.setClickable(true);
				chip.setFocusable(true);
				chip.setOnClickListener(new TextCopyClickListener(28, activity, c));
				activity.suggestionGroup.addView(chip);
			}
			for (String t : tags) {
				com.google.android.material.chip.Chip chip =
						new com.google.android.material.chip.Chip(activity, null);
				chip.setText(t);
				chip.setTextSize(13);
				chip.setChipBackgroundColor(
				    android.content.res.ColorStateList.valueOf(0xFFE8FCF7));
				chip.setTextColor(0xFF00C49A);
				chip.setChipCornerRadius(SearchActivity.dpToPx(activity, 16));
				chip.setChipStrokeWidth(0);
				chip.setClickable(true);
				chip.setFocusable(true);
				// Mode 2 runs a new search for the tag text.
				chip.setOnClickListener(new TagClickListener(activity, t, 2));
				activity.suggestionGroup.addView(chip);
			}
		}

		int n = hits.size();
		// With 3 hits for 保洁 the line reads 「保洁」在相关需求匹配到 3 条; with no hits it is blanked and the
		// empty panel explains instead.
		activity.statusText.setText(n > 0 ? "「" + query + "」在相关需求匹配到 " + n + " 条" : "");
		if (n == 0) {
			// Zero hits splits two ways: with suggestions the text points to the category chips
			// above, otherwise it suggests trying another keyword.
			boolean hasSuggestion = !matched.isEmpty() || !tags.isEmpty();
			if (hasSuggestion) {
				activity.emptyTitle.setText("「" + query + "」暂无进行中的需求，可直接发布");
				activity.emptyHint.setText("相关业务已找到，可点击上方分类发布需求");
			} else {
				activity.emptyTitle.setText("没有找到与「" + query + "」相关的服务");
				activity.emptyHint.setText("换个关键词试试，或直接发布需求让师傅来找你");
			}
			activity.emptyContainer.setVisibility(View.VISIBLE);
		} else {
			activity.emptyContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void fail(String msg) {
		activity.refreshLayout.setRefreshing(false);
		OrderAdapter adapter = activity.orderAdapter;
		adapter.orders.clear();
		adapter.orders.addAll(new ArrayList<>());
		adapter.notifyDataSetChanged();
		activity.suggestionContainer.setVisibility(View.GONE);
		activity.statusText.setText("搜索失败");
		activity.emptyTitle.setText("搜索失败，请稍后重试");
		// The failure message from the request is shown as the hint below the error title.
		activity.emptyHint.setText(msg);
		activity.emptyContainer.setVisibility(View.VISIBLE);
	}
}
