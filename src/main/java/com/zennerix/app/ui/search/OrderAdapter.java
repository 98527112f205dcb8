/*
 * Binds search-result orders to item_search_result rows. SearchResultCallback replaces the
 * contents of the public orders list and notifies the adapter. Each bind then formats the
 * category, age, price and location of one Order, with fallback text for blank fields. Row taps go
 * to a TextCopyClickListener built with this adapter and the bound item.
 */
package com.zennerix.app.ui.search;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.update.TextCopyClickListener;

import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;

import app.data.request.OrderListAdapter;

import app.text.TextUtil;

import java.util.ArrayList;
import java.util.Locale;

/** 搜索结果信息流适配器。 */
public final class OrderAdapter extends RecyclerAdapter {

	/**
	 * Shared with SearchResultCallback, which clears and refills it; every element must be an
	 * Order, since binding casts it.
	 */
	public final ArrayList orders = new ArrayList();
	private final SearchRetryListener retryListener;

	public OrderAdapter(SearchRetryListener retryListener) {
		this.retryListener = retryListener;
	}

	@Override
	public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
		View view = TextUtil.inflate(parent, R.layout.item_search_result, parent, false);
		OrderViewHolder holder = new OrderViewHolder(view);
		holder.category = view.findViewById(R.id.item_category);
		holder.time = view.findViewById(R.id.item_time);
		holder.title = view.findViewById(R.id.item_title);
		holder.description = view.findViewById(R.id.item_desc);
		holder.badge = view.findViewById(R.id.item_badge);
		holder.price = view.findViewById(R.id.item_price);
		holder.location = view.findViewById(R.id.item_location);
		return holder;
	}

	@Override
	public void onBindViewHolder(BaseViewHolder holder, int position) {
		OrderViewHolder vh = (OrderViewHolder) holder;
		Order item = (Order) orders.get(position);
		// 一级分类为空时省略，二级分类为空时显示「便民服务」
		String topPart = OrderListAdapter.isBlank(item.cat1Name)
				? "" : item.cat1Name + " · ";
		String sub = OrderListAdapter.isBlank(item.cat2Name) ? "便民服务" : item.cat2Name;
		// Example: cat1Name 家政 with a blank cat2Name gives 家政 · 便民服务.
		vh.category.setText(TextUtil.builder(topPart).append(sub).toString());
		{
			// Age is in whole seconds and clamped at zero, so a timestamp ahead of the device
			// clock never yields a negative value; an item posted 90,500 ms ago passes 90.
			long postAgo = Math.max(0, System.currentTimeMillis() - item.ts) / 1000;
			vh.time.setText(OrderListAdapter.formatAgo(postAgo));
		}
		vh.title.setText(item.title);
		vh.description.setText(item.desc);
		vh.description.setVisibility(OrderListAdapter.isBlank(item.desc) ? View.GONE : View.VISIBLE);
		// Bidding takes precedence over any reward; after that, a null reward shows the negotiable
		// text.
		boolean bidding = item.isBidding();
		vh.badge.setVisibility(bidding ? View.VISIBLE : View.GONE);
		if (bidding) {
			vh.price.setText("竞价中");
			vh.price.setTextColor(0xFF00C49A);
		} else if (item.reward == null) {
			vh.price.setText("面议");
			vh.price.setTextColor(0xFF767E94);
		} else {
			double r = item.reward;
			// Whole amounts drop the decimals and others keep two, so 12.0 shows ¥12 and 12.5
			// shows ¥12.50; Locale.US keeps the point as the separator.
			String amt = (r == Math.floor(r)) ? String.format(Locale.US, "%.0f", r)
					: String.format(Locale.US, "%.2f", r);
			vh.price.setText("¥" + amt);
			vh.price.setTextColor(0xFF00C49A);
		}
		String loc = OrderListAdapter.isBlank(item.location)
				? "地点待沟通" : item.location;
		vh.location.setText(loc);
		vh.location.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_location, 0, 0, 0);
		TextCopyClickListener clickListener = new TextCopyClickListener(29, this, item);

		vh.itemView.setOnClickListener(clickListener);
	}

	@Override
	public int getItemCount() {
		return orders.size();
	}
}
