/*
 * Robolectric test for the merchant quick-phrase screen against a seeded fake server, covering
 * listing, adding and deleting. rows() lays out the list before reading its text, and stored()
 * counts the phrases the server holds. Each step is therefore checked both on screen and in stored
 * data.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** M35: quick phrases listed, added and deleted. */
@RunWith(RobolectricTestRunner.class)
public class ShopPhrasesActivityTest extends ShopScreenBase {

    private ShopPhrasesActivity act;

    private String rows() {
        // Measured and laid out at a fixed 1080×1920 so rows added after a reload have views
        // before their text is read.
        act.listView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        act.listView.layout(0, 0, 1080, 1920);
        return texts(act.listView);
    }

    private int stored() {
        return data("merchant", "phrases").getAsJsonArray().size();
    }

    @Test
    public void phrasesAreListedAddedAndDeleted() throws Exception {
        serve("{\"merchant\":{\"phrases\":[{\"id\":\"ph1\",\"text\":\"您好，餐品已出锅\"},{\"id\":\"ph2\",\"text\":\"稍等片刻\"}]}}");
        act = Robolectric.buildActivity(ShopPhrasesActivity.class, new Intent()).setup().get();
        waitFor("phrases", () -> rows().contains("稍等片刻"));
        // Each row shows its text followed by its own delete button.
        assertEquals("您好，餐品已出锅\n删除\n稍等片刻\n删除\n", rows());
        assertEquals(View.GONE, act.emptyView.getVisibility());

        act.addButton.performClick();
        // An empty input is refused with a toast before any request.
        assertEquals("请输入短语内容", ShadowToast.getTextOfLatestToast());
        // Surrounding spaces are trimmed before saving, so the stored text is 马上送到.
        act.input.setText("  马上送到 ");
        act.addButton.performClick();
        waitFor("added", () -> stored() == 3 && rows().contains("马上送到"));
        assertEquals("马上送到", data("merchant", "phrases").getAsJsonArray().get(2).getAsJsonObject().get("text").getAsString());
        // After a successful add the input is cleared and the button is enabled again.
        assertEquals("", act.input.getText().toString());
        assertTrue(act.addButton.isEnabled());

        // Clicks the first row's delete, which asks in a sheet that names the phrase.
        click(act.listView, "删除");
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(sheet).contains("删除该短语？\n您好，餐品已出锅"));
        sheet.findViewById(R.id.modalConfirm).performClick();
        // The add left three phrases, so a confirmed delete leaves two.
        waitFor("deleted", () -> stored() == 2 && !rows().contains("您好，餐品已出锅"));
        assertEquals("已删除", ShadowToast.getTextOfLatestToast());
    }
}
