/*
 * Holds the seven text views of one search-result row; OrderAdapter.onCreateViewHolder fills the
 * fields right after construction, and onBindViewHolder writes to them.
 */
package com.zennerix.app.ui.search;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

/** 搜索结果列表项。 */
public final class OrderViewHolder extends BaseViewHolder {

    public TextView category;
    public TextView time;
    public TextView title;
    public TextView description;
    public TextView badge;
    public TextView price;
    public TextView location;

    public OrderViewHolder(View view) {
        super(view);
    }
}
