/*
 * Debounces search input for SkillActivity. Each edit cancels the activity's pending runnable on
 * its main handler and posts a new one 300 ms later, so only the last edit in a burst reloads the
 * list.
 */
package watchers;

import android.text.Editable;
import android.text.TextWatcher;

import com.zennerix.app.ui.my.SkillActivity;

/** 搜索框输入：停止输入 300 ms 后按新关键词重新加载。 */
public final class SearchTextWatcher implements TextWatcher {
    public final int kind;
    public final SkillActivity activity;

    public SearchTextWatcher(int kind, SkillActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        final SkillActivity a = activity;
        final String q = s == null ? "" : s.toString().trim();
        if (a.pendingRunnable != null) a.mainHandler.removeCallbacks(a.pendingRunnable);
        a.pendingRunnable = () -> {
            // Skipped once the activity is finishing, or when the trimmed text equals the current
            // query; for example "abc " typed after "abc" triggers no reload.
            if (a.isFinishing() || q.equals(a.searchQuery)) return;
            a.searchQuery = q;
            a.loadSkills();
        };
        a.mainHandler.postDelayed(a.pendingRunnable, 300L);
    }
}
