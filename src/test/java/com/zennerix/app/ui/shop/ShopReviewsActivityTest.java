/*
 * Seeds the server with two merchant reviews, opens the reviews screen, and checks how each row
 * renders and how the reply dialog behaves. The first review has a nickname and a comment but no
 * reply. The second has only a rating and a reply, so its row shows the fallback name, the
 * fallback text and an edit-reply action. An empty reply is refused with a toast and sends
 * nothing, while a filled one is posted to the review's reply path and the list reloads showing
 * it.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M40: customer reviews and the merchant's replies. */
@RunWith(RobolectricTestRunner.class)
public class ShopReviewsActivityTest extends ShopScreenBase {

    @Test
    public void reviewsAreListedAndAnswered() throws Exception {
        serve("{\"merchant\":{\"reviews\":[{\"id\":\"rv1\",\"nick\":\"小李\",\"rating\":4,\"comment\":\"面很劲道\"},"
                + "{\"id\":\"rv2\",\"rating\":5,\"reply\":\"谢谢支持\"}]}}");
        ShopReviewsActivity act = Robolectric.buildActivity(ShopReviewsActivity.class, new Intent()).setup().get();
        waitFor("reviews", () -> texts(act.content).contains("面很劲道"));
        String page = texts(act.content);
        // Rating 4 renders as four filled stars and one hollow star. texts joins every TextView
        // with a newline, so the name-and-stars line, the comment and the button appear as
        // consecutive lines.
        assertTrue(page, page.contains("小李  ★★★★☆\n面很劲道\n回复"));
        assertTrue(page, page.contains("匿名用户  ★★★★★\n（未填写评价内容）\n商家回复：谢谢支持\n修改回复"));

        // an existing reply prefills the dialog
        click(act.content, "修改回复");
        assertEquals("谢谢支持", field(dialogView(), 0).getText().toString());
        dialog().dismiss();

        // The reply path is built from the first review's id; the dialog opened next belongs to
        // that review.
        String path = "/api/merchant/reviews/rv1/reply";
        click(act.content, "回复");
        pressPositive();
        assertEquals("请填写回复内容", ShadowToast.getTextOfLatestToast());
        settle();
        // settle idles the looper for about 400 ms, so a request sent by mistake would already be
        // recorded before this asserts that none arrived.
        assertNull(lastAction(path));

        click(act.content, "回复");
        field(dialogView(), 0).setText("感谢好评，欢迎再来");
        pressPositive();
        waitFor("reply", () -> lastAction(path) != null);
        // The recorded action keeps the posted body, and its reply field must equal the typed
        // text.
        assertEquals("感谢好评，欢迎再来", lastAction(path).getAsJsonObject("body").get("reply").getAsString());
        waitFor("reloaded", () -> texts(act.content).contains("商家回复：感谢好评，欢迎再来"));
        assertTrue(ShadowToast.showedToast("已回复"));
    }
}
