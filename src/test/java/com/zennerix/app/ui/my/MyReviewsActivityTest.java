/*
 * Serves three reviews that cover the three appeal states and checks how each renders. A shown
 * review offers hiding, a hidden one offers restoring, and a pending appeal shows that it is being
 * processed. An appeal with no text is then rejected, and a filled one posts reason hide with the
 * typed content. The edit helper finds the dialog's input by walking its view tree.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C40: reviews received, and an appeal to hide a shown review or restore a hidden one. */
@RunWith(RobolectricTestRunner.class)
public class MyReviewsActivityTest extends CommonScreenTestBase {

    @Test
    public void listsReviewsAndAppealsOne() throws Exception {
        serve("{" + users("\"reviews\":[{\"id\":\"r1\",\"rating\":2,\"content\":\"态度差\",\"orderTitle\":\"搬家\"},"
                + "{\"id\":\"r2\",\"rating\":5,\"hidden\":true},{\"id\":\"r3\",\"rating\":1,\"appealStatus\":\"pending\"}]") + "}");
        signIn();
        MyReviewsActivity a = open(MyReviewsActivity.class, new Intent());
        awaitText(a, "态度差");
        String s = screen(a);
        // Rating 2 renders as two filled stars out of five, followed by the content and the order
        // title.
        assertTrue(s, s.contains("★★☆☆☆\n态度差\n  ·  搬家\n评价不实？申诉隐藏"));
        // A review with no content falls back to a placeholder line.
        assertTrue(s, s.contains("★★★★★\n（未填写评价内容）\n该评价已隐藏 · 申诉恢复"));
        assertTrue(s, s.contains("★☆☆☆☆\n（未填写评价内容）\n申诉处理中"));

        click(a, "该评价已隐藏 · 申诉恢复");
        assertTrue(dialogText(), dialogText().contains("申诉恢复评价"));
        // The restore dialog is only checked for its title, then dismissed so the next click opens
        // a fresh dialog.
        ShadowDialog.getLatestDialog().dismiss();

        // The first attempt confirms without typing anything, which must end in a toast instead of
        // a request.
        click(a, "评价不实？申诉隐藏");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("请填写申诉说明");
        click(a, "评价不实？申诉隐藏");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialogText(), dialogText().contains("申诉隐藏评价"));
        edit(d.getWindow().getDecorView()).setText("订单未完成就被差评");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("申诉已提交，平台会尽快处理");
        JsonObject body = action("/api/me/reviews/r1/appeal").getAsJsonObject("body");
        assertEquals("hide", body.get("reason").getAsString());
        assertEquals("订单未完成就被差评", body.get("content").getAsString());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the subtree
     * holds none; when there are several inputs, the first one found wins.
     */
    private static EditText edit(android.view.View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                EditText e = edit(((android.view.ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }
}
