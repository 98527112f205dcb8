/*
 * Receives the hot-keyword list from the request started in SearchActivity.onCreate and rebuilds
 * hotTagGroup with one chip per keyword, each tap going through TagClickListener mode 1.
 */
package com.zennerix.app.ui.search;

import android.content.res.ColorStateList;

import com.zennerix.app.data.Api;
import com.google.android.material.chip.Chip;

import java.util.List;

/** 热搜词回调：有返回时替换热搜标签。 */
public final class HotTagsCallback implements Api.Cb {

	private final SearchActivity activity;

	public HotTagsCallback(SearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void ok(Object obj) {
		List<String> list = (List<String>) obj;
		// 后端无返回时不改动现有标签
		if (list != null && !list.isEmpty()) {
			activity.hotTagGroup.removeAllViews();
			for (String t : list) {
				Chip chip = new Chip(activity, null);
				chip.setText(t);
				chip.setTextSize(13);
				chip.setChipBackgroundColor(ColorStateList.valueOf(0xFFE8FCF7));
				chip.setTextColor(0xFF00C49A);
				chip.setChipCornerRadius(SearchActivity.dpToPx(activity, 16));
				chip.setChipStrokeWidth(0);
				chip.setClickable(true);
				chip.setFocusable(true);
				// Mode 1 checks the keyword against the known categories before falling back to a
				// search.
				chip.setOnClickListener(new TagClickListener(activity, t, 1));
				activity.hotTagGroup.addView(chip);
			}
		}
	}

	/**
	 * A failed request leaves the current tags untouched.
	 */
	@Override
	public void fail(String msg) {

	}
}
