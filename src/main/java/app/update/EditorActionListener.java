/*
 * Handles the soft keyboard's action key for two screens. Type 0 submits SetPasswordActivity; any
 * other type searches in SearchActivity with the current input text.
 */
package app.update;

import android.view.KeyEvent;
import android.widget.TextView;

import com.zennerix.app.ui.SetPasswordActivity;
import com.zennerix.app.ui.search.SearchActivity;
import base.ActionHost;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int type; public final ActionHost target;

    public EditorActionListener(ActionHost actionHost, int i) {
        this.type = i;
        this.target = actionHost;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.type) {
            case 0:
                SetPasswordActivity setPasswordActivity = (SetPasswordActivity) this.target;
                int i2 = SetPasswordActivity.ZERO;
                // Only action id 6, IME_ACTION_DONE, submits; returning false for other ids leaves
                // them to the default handling.
                if (i != 6) {
                    return false;
                }
                setPasswordActivity.submit();
                return true;
            default:
                SearchActivity searchActivity = (SearchActivity) this.target;
                // Action id 3 is IME_ACTION_SEARCH; returning true marks the event as consumed
                // after the search runs.
                if (i != 3) {
                    return false;
                }
                searchActivity.search(searchActivity.searchInput.getText().toString());
                return true;
        }
    }
}
