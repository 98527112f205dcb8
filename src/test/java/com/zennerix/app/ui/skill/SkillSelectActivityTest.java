/*
 * Checks the skill category screen. With nothing selected, saving is refused with a toast. After
 * one category is picked, saving writes its id to the server's worker record and to the signed-in
 * profile, then finishes the screen. Before the screen opens, the category cache is emptied so the
 * grid has to load from the seeded server.
 */
package com.zennerix.app.ui.skill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.request.WorkerStandIn;

/** Skill categories (W37): at least one, saved to the server and the signed-in profile. */
@RunWith(RobolectricTestRunner.class)
public class SkillSelectActivityTest extends WorkerStandIn {

    @Test
    public void pickAndSaveSkills() throws Exception {
        // Clearing the stored categories JSON keeps a list saved earlier from being read.
        Prefs.get().setCategoriesJson("");
        serve("{\"worker\":{},\"categories\":[{\"id\":1,\"name\":\"水电维修\"},{\"id\":2,\"name\":\"家庭保洁\"}]}");
        // let a category load the app started before this test settle, then start from an empty cache
        final boolean[] settled = {false};
        // Both callbacks set the flag, so the wait ends whether the refresh succeeds or fails.
        Categories.refresh(new Api.Cb<java.util.List<com.zennerix.app.model.Category>>() {
            @Override public void ok(java.util.List<com.zennerix.app.model.Category> l) { settled[0] = true; }
            @Override public void fail(String msg) { settled[0] = true; }
        });
        await("earlier category loads", () -> settled[0]);
        // A null cache and a fetch time of 0 make the screen fetch the categories again.
        Categories.setCache(null);
        Categories.setFetchedAt(0);
        SkillSelectActivity a = Robolectric.buildActivity(SkillSelectActivity.class).setup().get();
        await("categories", () -> text(a.grid).contains("家庭保洁"));
        a.saveButton.performClick();
        assertTrue(toasts().contains("请至少选择 1 个技能类目"));

        // The second seeded category has id 2, which is what the save must send.
        click(a.grid, "家庭保洁");
        assertTrue(a.countView.getText().toString().startsWith("已选 1/"));
        a.saveButton.performClick();
        await("saved", () -> toasts().contains("技能类目已保存"));
        // The selection is stored as a list, [2], both on the server and in Api.me.
        assertEquals("[2]", server.data().getAsJsonObject("worker").get("cats").toString());
        assertEquals("[2]", String.valueOf(Api.me.skillCats));
        assertTrue(a.isFinishing());
    }
}
