/*
 * Shares state with OrderListFragment through its handler, searchRunnable, keyword and loader
 * fields: each edit cancels the pending runnable and posts a new one carrying the edited query.
 */
package app.widget;

import android.text.Editable;
import android.text.TextWatcher;

import app.order.OrderListFragment;

/** 订单搜索框：停止输入 400 ms 后按新关键词重新加载列表。 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final OrderListFragment fragment;

    public TextChangeWatcher(int kind, OrderListFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final OrderListFragment f = fragment;
        // Same form as the IME search action: trimmed and lower-cased.
        final String q = s == null ? "" : s.toString().trim().toLowerCase();
        f.handler.removeCallbacks(f.searchRunnable);
        f.searchRunnable = () -> {
            // Skips the reload when the fragment is detached, has no loader yet, or the query
            // equals the current keyword, e.g. after typing and then deleting a trailing space.
            if (!f.isAdded() || f.loader == null || q.equals(f.keyword)) return;
            f.keyword = q;
            f.loader.reload();
        };
        f.handler.postDelayed(f.searchRunnable, 400L);
    }
}
