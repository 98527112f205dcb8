/*
 * Dispatches clicks on SkillSelectActivity: id 0 closes it, and any other id sends the current
 * selection to be saved through Api.run, with SkillSaveCallback handling the outcome.
 */
package app.skill.select;

import app.shop.handlers.PosterBitmapTask;

import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.skill.SkillSelectActivity;

import app.util.ToastUtils;

import java.util.ArrayList;

/**
 * Back / save dispatcher for {@link SkillSelectActivity}.
 * Action id 0 = back; any other id saves the selection.
 */
public final class SkillSelectClickListener implements View.OnClickListener {
    public final int action;
    public final SkillSelectActivity activity;

    public SkillSelectClickListener(SkillSelectActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final SkillSelectActivity act = activity;
        switch (action) {
            case 0:
                act.finish();
                return;
            // Case 1 shares the default branch, so any id other than 0 saves.
            case 1:
            default:
                // An empty selection only shows a toast and sends no request.
                if (act.selected.isEmpty()) ToastUtils.toast(act, "请至少选择 1 个技能类目");
                else {
                    // The request gets its own copy of the selection, taken at click time.
                    ArrayList ids = new ArrayList<>(act.selected);
                    // Disabling blocks repeated saves until the callback either finishes the
                    // activity or re-enables the button on failure.
                    act.saveButton.setEnabled(false);
                    Api.run(new PosterBitmapTask(ids, 1), new SkillSaveCallback(act));
                }
        }
    }
}
