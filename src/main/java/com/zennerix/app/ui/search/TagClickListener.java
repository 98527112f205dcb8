/*
 * Handles taps on history rows, hot-keyword chips and result tag chips, each bound to one keyword
 * and a mode.
 */
package com.zennerix.app.ui.search;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Categories;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.List;

/**
 * 标签点击。mode 0 = 搜索历史（直接搜索）；mode 1 = 热搜标签
 * （先判是否为具体业务，命中则跳发布页，否则回退搜索）；mode 2 = 结果页相关标签（直接搜索）。
 */
public final class TagClickListener implements View.OnClickListener {

	private final SearchActivity activity;
	private final String query;
	private final int mode;

	public TagClickListener(SearchActivity activity, String query, int mode) {
		this.mode = mode;
		this.activity = activity;
		this.query = query;
	}

	@Override
	public void onClick(View v) {
		switch (mode) {
			case 0:
				activity.search(query);
				break;
			case 1: {
				// 热搜词命中具体业务 → 跳发布页
				List<Category> cats = Categories.get();
				// The match is exact and case-sensitive, and the first matching category wins; its
				// id goes to PublishActivity as majorId, while a null list or no match falls back
				// to a search.
				if (cats != null) {
					for (Category c : cats) {
						if (c.name != null && c.name.equals(query)) {
							Intent intent = new Intent(activity, PublishActivity.class);
							intent.putExtra("majorId", c.id);
							activity.startActivity(intent);
							return;
						}
					}
				}
				activity.search(query);
				break;
			}
			// Every mode other than 1 behaves the same: a plain search.
			default:
				activity.search(query);
				break;
		}
	}
}
