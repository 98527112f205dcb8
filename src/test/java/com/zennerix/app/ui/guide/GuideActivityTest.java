/*
 * Checks the first-run guide: paging through it with the next button, finishing on the last page,
 * and skipping it. Either way of finishing closes the activity and sets the guide-done flag in
 * Prefs. The flag is reset between the two runs so that a second guide can be built and skipped.
 */
package com.zennerix.app.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C7 first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest extends ShellTestBase {

    @Test
    public void pagesThroughToStartOrSkipsAndIsNotShownAgain() {
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("发布需求", g.titleView.getText().toString());
        // Two taps move from the first to the third and last page; the indicator marks the third
        // position, and the button label changes to 开始使用.
        g.nextButton.performClick();
        g.nextButton.performClick();
        assertEquals("安心交易", g.titleView.getText().toString());
        assertEquals("○  ○  ●", g.indicatorView.getText().toString());
        assertEquals("开始使用", g.nextButton.getText().toString());
        // The done flag is not set just by reaching the last page; only finishing sets it.
        assertFalse(Prefs.get().isGuideDone());
        g.nextButton.performClick();
        assertTrue(g.isFinishing());
        assertTrue(Prefs.get().isGuideDone());

        // Resetting the flag lets the second guide test 跳过, which also finishes the activity and
        // sets the flag.
        Prefs.get().setGuideDone(false);
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        clickText(again, "跳过");
        assertTrue(again.isFinishing());
        assertTrue(Prefs.get().isGuideDone());
    }
}
