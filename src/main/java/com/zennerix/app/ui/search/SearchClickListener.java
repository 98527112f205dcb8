/*
 * Routes the search header's buttons to SearchActivity by an action code fixed at construction.
 */
package com.zennerix.app.ui.search;

import android.view.View;

import com.zennerix.app.data.Prefs;

import com.google.android.material.snackbar.Snackbar;

/** 搜索头部按钮：返回 / 搜索 / 清空历史。 */
public final class SearchClickListener implements View.OnClickListener {

	private final int action; // 0 back · 1 search · 2 clear-history
	private final SearchActivity activity;

	public SearchClickListener(SearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (action) {
			case 0:
				activity.onBackPressed();
				break;
			case 1:
				// Passes the raw text; search trims and validates it.
				activity.search(activity.searchInput.getText().toString());
				break;
			// Any code other than 0 or 1 clears the stored history, re-renders the now-empty list
			// and confirms with a snackbar.
			default:
				Prefs.get().clearSearchHistory();
				activity.showHistory();
				Snackbar.make(
				           activity.findViewById(android.R.id.content), "已清空搜索历史", -1).show();
				break;
		}
	}
}
