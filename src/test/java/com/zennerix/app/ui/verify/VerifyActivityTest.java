/*
 * Walks real-name verification through its steps. ID details move the step from 0 to 1, both ID
 * photos move it to 2, and then the manual review channel needs a hand-held photo and agreement.
 * shoot() takes the camera's place: it taps a photo box, checks that the CameraActivity request
 * names the expected kind, writes a small JPEG to a temp file, and returns that file's path as the
 * result. The final check reads the verify record the server stored for the first user.
 */
package com.zennerix.app.ui.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.data.request.WorkerStandIn;

/** Real-name verification (W44): ID check, both ID photos, then the manual-review channel. */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest extends WorkerStandIn {

    private void shoot(VerifyActivity a, int boxId, String kind) throws Exception {
        a.findViewById(boxId).performClick();
        Intent req = started(a, CameraActivity.class);
        assertEquals(kind, req.getStringExtra(CameraActivity.EXTRA_KIND));
        // An 8 x 8 ARGB bitmap compressed to JPEG at quality 80 gives a real image file for the
        // screen to read.
        File f = File.createTempFile(kind, ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, new Intent().putExtra("path", f.getPath()));
    }

    @Test
    public void stepsCheckIdAndPhotosThenSubmitForManualReview() throws Exception {
        serve("{\"users\":[ME,\"verify\":{\"verified\":false,\"canSubmit\":true,\"verification\":{\"status\":\"pending\"}}}]}");
        VerifyActivity a = Robolectric.buildActivity(VerifyActivity.class).setup().get();
        // state is set once the verify state has loaded, so the steps view is ready to read.
        await("verify state", () -> a.state != null);
        assertTrue(a.stepsView.getText().toString().startsWith("● 填写信息"));

        a.realNameInput.setText("张三");
        a.idNoInput.setText("110101199003074515");
        a.submitButton.performClick();
        // The first ID number is refused and the step stays at 0; the second differs only in its
        // last digit and moves the step to 1.
        assertEquals(0, a.step);
        a.idNoInput.setText("110101199003074514");
        a.submitButton.performClick();
        assertEquals(1, a.step);

        // With no photos taken yet, submitting asks for the portrait side of the ID.
        a.submitButton.performClick();
        assertTrue(toasts().contains("请拍摄身份证人像面"));
        shoot(a, R.id.v_front_box, "idFront");
        shoot(a, R.id.v_back_box, "idBack");
        a.submitButton.performClick();
        assertEquals(2, a.step);

        // v_to_manual switches the last step to manual review and renames the submit button.
        a.findViewById(R.id.v_to_manual).performClick();
        assertEquals("提交人工审核", a.submitButton.getText().toString());
        shoot(a, R.id.v_hand_img, "idHand");
        // The agreement box must be ticked before the manual submission is sent.
        a.findViewById(R.id.v_agree_box).performClick();
        a.submitButton.performClick();
        await("submitted", () -> toasts().contains("资料已提交，等待人工审核"));
        JsonObject sent = server.data().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("verify");
        assertEquals("张三", sent.get("name").getAsString());
        assertEquals("110101199003074514", sent.get("idNo").getAsString());
        // The photos reach the server as data URIs, not as uploaded URLs.
        assertTrue(sent.get("front").getAsString().startsWith("data:image/"));
        assertTrue(sent.get("manual").getAsString().startsWith("data:image/"));
    }
}
