/*
 * Checks the skill knowledge base: categories become tags, the list shows each entry's title and
 * summary, and a tap starts the detail screen with the entry id. The detail activity is built from
 * the captured intent. That checks the hand-off as well as the detail load of the full content and
 * title.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.request.WorkerStandIn;

/** Skill knowledge base (W38): category tags, the list, and an entry's detail. */
@RunWith(RobolectricTestRunner.class)
public class SkillActivityTest extends WorkerStandIn {

    @Test
    public void browseListThenOpenDetail() throws Exception {
        serve("{\"knowledge\":{\"categories\":[{\"name\":\"水电\"},{\"name\":\"家电\"}],"
                + "\"list\":[{\"id\":\"k1\",\"title\":\"更换水龙头\",\"summary\":\"先关总阀\",\"content\":\"关闭总阀后拆下旧龙头，缠生料带再装新龙头。\"}]}}");
        SkillActivity a = Robolectric.buildActivity(SkillActivity.class).setup().get();
        // The single served entry lands in filteredSkills once loading ends.
        await("skills", () -> a.filteredSkills.size() == 1);
        assertTrue(text(a.tagContainer), text(a.tagContainer).contains("水电") && text(a.tagContainer).contains("家电"));
        // The list rows are read only after idle, because they appear once pending main-thread
        // work has run.
        idle();
        String list = text(a.skillList);
        assertTrue(list, list.contains("更换水龙头") && list.contains("先关总阀"));
        click(a.skillList, "更换水龙头");
        Intent detail = started(a, SkillDetailActivity.class);
        assertEquals("k1", detail.getStringExtra("id"));

        // Building from the started intent means the detail screen gets exactly the id the list
        // sent.
        SkillDetailActivity d = Robolectric.buildActivity(SkillDetailActivity.class, detail).setup().get();
        await("detail", () -> d.descriptionView.getText().length() > 0);
        assertEquals("关闭总阀后拆下旧龙头，缠生料带再装新龙头。", d.descriptionView.getText().toString());
        assertEquals("更换水龙头", ((TextView) d.findViewById(R.id.skill_title)).getText().toString());
    }
}
