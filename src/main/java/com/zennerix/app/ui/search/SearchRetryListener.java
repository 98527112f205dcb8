/*
 * Re-submits SearchActivity.currentQuery on pull-to-refresh; before any validated search the query
 * is empty and the refresh does nothing.
 */
package com.zennerix.app.ui.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** 结果页下拉刷新：重新提交当前关键词。 */
public final class SearchRetryListener implements SwipeRefreshLayout.OnRefreshListener {

	private final SearchActivity activity;

	public SearchRetryListener(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh() {
		if (!activity.currentQuery.isEmpty()) activity.search(activity.currentQuery);
	}
}
