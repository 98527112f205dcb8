/*
 * Success callback for the skill-category load; it re-renders SkillSelectActivity, and a failed
 * load changes nothing.
 */
package app.skill.select;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.skill.SkillSelectActivity;

import java.util.List;

/**
 * Re-renders {@link SkillSelectActivity} once the load succeeds; failures are
 * ignored.
 */
public final class SkillCategoryLoadCallback implements Api.Cb {
    public final SkillSelectActivity activity;

    public SkillCategoryLoadCallback(SkillSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object result) {
        List list = (List) result;
        final SkillSelectActivity act = activity;
        // render takes no arguments, so the received list is not passed to it.
        act.render();
    }

    @Override
    public void fail(String msg) {}
}
