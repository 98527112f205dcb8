/*
 * Runs a search when the keyboard's search action is pressed in the order search box.
 */
package app.order;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

public final class SearchEditorListener implements TextView.OnEditorActionListener {
    public final OrderListFragment fragment;
    public final EditText searchInput;

    public SearchEditorListener(OrderListFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.searchInput = editText;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        OrderListFragment fragment = this.fragment;
        // Action 3 is the keyboard's search action
        if (actionId == 3) {
            // The keyword is stored trimmed and lower-cased, and any searchRunnable still queued
            // on the handler is dropped before the reload.
            fragment.keyword = this.searchInput.getText().toString().trim().toLowerCase();
            fragment.handler.removeCallbacks(fragment.searchRunnable);
            fragment.loader.reload();
            // Returning true consumes the action; other actions return false, so the default
            // handling goes on.
            return true;
        }
        return false;
    }
}
