/*
 * Tests the storefront template screen. It loads the shop name, the current category and template,
 * and each category's templates, and it marks the template in use. Re-applying that template is
 * refused without a request. The test then switches categories, previews another template and
 * applies it, after which the served data holds the new template id.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M34: choosing and applying a storefront template. */
@RunWith(RobolectricTestRunner.class)
public class ShopDecorActivityTest extends ShopScreenBase {

    @Test
    public void templateIsChosenAndAppliedButNotTheOneInUse() throws Exception {
        // The current template is t1 in food; retail has no templates, for the empty-category
        // message.
        serve("{\"merchant\":{\"decor\":{\"shop\":{\"name\":\"老王面馆\"},\"decor\":{\"category\":\"food\",\"templateId\":\"t1\"},"
                + "\"categories\":[{\"id\":\"food\",\"name\":\"餐饮\",\"templates\":[{\"id\":\"t1\",\"name\":\"暖橙\",\"color\":\"#FF8A00\"},"
                + "{\"id\":\"t2\",\"name\":\"清新绿\",\"desc\":\"适合轻食\",\"color\":\"#12B76A\"}]},"
                + "{\"id\":\"retail\",\"name\":\"零售\",\"templates\":[]}]}}}");
        ShopDecorActivity act = Robolectric.buildActivity(ShopDecorActivity.class, new Intent()).setup().get();
        waitFor("decor", () -> "当前模板：暖橙".equals(act.currentText.getText().toString()));
        assertTrue(texts(act.templateList).contains("暖橙（使用中）\n清新绿\n适合轻食"));
        assertEquals("老王面馆", act.previewTitle.getText().toString());
        assertEquals("当前已是该模板", act.applyButton.getText().toString());

        // the template in use is not sent again
        act.applyButton.performClick();
        assertEquals("当前已是该模板", ShadowToast.getTextOfLatestToast());
        settle();
        // No request was recorded, so the refusal happens on the client.
        assertTrue(server.actions().isEmpty());

        click(act.categoryRow, "零售");
        assertEquals("该分类暂无模板", texts(act.templateList).trim());
        click(act.categoryRow, "餐饮");
        ((View) find(act.templateList, "清新绿").get(0).getParent()).performClick();
        assertEquals("预览：清新绿", act.previewSub.getText().toString());
        assertEquals("应用该模板", act.applyButton.getText().toString());

        act.applyButton.performClick();
        // The button shows an in-progress label until the apply request returns.
        assertEquals("应用中…", act.applyButton.getText().toString());
        waitFor("applied", () -> "当前模板：清新绿".equals(act.currentText.getText().toString()));
        // data(...) reads the served state at merchant.decor.decor.templateId, which now holds t2.
        assertEquals("t2", data("merchant", "decor", "decor", "templateId").getAsString());
        assertEquals("装修已应用，用户端同步生效", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(act.templateList).contains("清新绿（使用中）"));
        // After the apply completes, the button is enabled again.
        assertTrue(act.applyButton.isEnabled());
    }
}
