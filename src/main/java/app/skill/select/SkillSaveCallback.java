/*
 * Handles the save response. On success it records the categories on the cached profile, confirms
 * with a toast and closes the activity. On failure it lets the user try again.
 */
package app.skill.select;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.skill.SkillSelectActivity;

import app.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/** Stores the saved skill categories on the cached profile, toasts and finishes. */
public final class SkillSaveCallback implements Api.Cb {
    public final SkillSelectActivity activity;

    public SkillSaveCallback(SkillSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        List r = (List) result;
        Profile me = Api.me;
        // The profile gets a new ArrayList copied from the result; the copy is skipped when no
        // profile is cached.
        if (me != null) me.skillCats = new ArrayList<>(r);
        final Activity act = activity;
        ToastUtils.toast(act, "技能类目已保存");
        act.finish();
    }

    @Override
    public void fail(String msg) {
        SkillSelectActivity act = activity;
        // Re-enables the save button that SkillSelectClickListener disabled before sending, so the
        // user can retry.
        act.saveButton.setEnabled(true);
        ToastUtils.toast(act, msg);
    }
}
