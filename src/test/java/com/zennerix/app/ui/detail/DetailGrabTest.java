/*
 * Tests the worker side of an order's detail screen. Each test opens DetailActivity for an order
 * id, waits for the order to load, and drives dialogs by their button text. Outcomes are read from
 * toasts, from the requests the server received and, after reopening, from the screen's own state.
 * The first test follows a grab, the random face spot check handed to the camera screen, and its
 * verification. The second edits a bid price and then views the order as its publisher.
 */
package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.ui.verify.CameraActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.data.request.WorkerStandIn;

/** The worker's side of an open order's detail: grab with a face spot check (W4, W6), change my quote (W5). */
@RunWith(RobolectricTestRunner.class)
public class DetailGrabTest extends WorkerStandIn {

    /**
     * Waits until the activity's order field is set and then calls idle once more, so no test acts
     * on a screen still loading.
     */
    private DetailActivity open(String orderId) throws Exception {
        DetailActivity a = Robolectric.buildActivity(DetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("orderId", orderId)).setup().get();
        await("order", () -> a.order != null);
        idle();
        return a;
    }

    @Test
    public void grabThenPassTheRandomFaceSpotCheck() throws Exception {
        Prefs.get().setFaceConsent(true);
        // The order has spotCheck set, and the seed supplies the liveness token and prompt the
        // check must pass to the camera screen.
        serve("{\"orders\":[{\"id\":\"o1\",\"title\":\"修水管\",\"status\":\"open\",\"reward\":50,\"spotCheck\":true}],"
                + "\"worker\":{\"spot-check\":{\"liveness\":{\"token\":\"sc-1\",\"text\":\"请张张嘴\"}}}}");
        DetailActivity a = open("o1");
        click(a.getWindow().getDecorView(), "立即抢单");
        clickInDialog("确认抢单");
        // A confirmed grab posts exactly one accept request and then opens the spot-check dialog.
        await("grabbed", () -> dialogText().contains("随机人脸抽检"));
        assertTrue(toasts().contains("抢单成功，请尽快联系对方"));
        assertEquals(1, posted("/orders/o1/accept").size());

        clickInDialog("立即核验");
        final Intent[] cam = {null};
        // Polls until the screen has started CameraActivity and keeps that intent for the extra
        // checks and for the result.
        await("face camera", () -> (cam[0] = started(a, CameraActivity.class)) != null);
        assertEquals("sc-1", cam[0].getStringExtra("faceToken"));
        assertEquals("请张张嘴", cam[0].getStringExtra("actionText"));
        // The result echoes the token along with a motion value and faceFound; the screen forwards
        // them in its post to the verify endpoint.
        shadowOf(a).receiveResult(cam[0], Activity.RESULT_OK,
                new Intent().putExtra("faceToken", "sc-1").putExtra("motion", 0.4).putExtra("faceFound", true));
        await("spot check", () -> toasts().contains("抽检核验通过 ✅"));
        JsonObject sent = posted("/worker/spot-check/verify").get(0).getAsJsonObject("body");
        assertEquals("sc-1", sent.get("token").getAsString());
        assertTrue(sent.get("faceFound").getAsBoolean());

        a.finish();
        // Reopening loads the accepted order fresh: accepter w1, in service, and only 更多 and 提交完工
        // in the bottom bar.
        DetailActivity b = open("o1");
        assertEquals("w1", b.order.accepter.openid);
        assertTrue(text(b.getWindow().getDecorView()).contains("服务进行中\n修水管"));
        assertEquals("更多\n提交完工\n", text(b.bottomBar));
    }

    @Test
    public void changeMyQuoteOnABiddingOrder() throws Exception {
        // A bidding order on which worker w1 has already bid 80, plus a publisher user u1 who can
        // sign in with a password.
        serve("{\"orders\":[{\"id\":\"o3\",\"title\":\"装空调\",\"status\":\"open\",\"pricingMode\":\"bidding\",\"publisher\":{\"openid\":\"u1\"},"
                + "\"bids\":[{\"id\":\"b1\",\"workerId\":\"w1\",\"price\":80}]}],\"users\":[ME},{\"id\":\"u1\",\"phone\":\"u1\",\"role\":\"user\",\"password\":\"pw\"}]}");
        DetailActivity a = open("o3");
        click(a.getWindow().getDecorView(), "修改报价");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("修改报价"));
        EditText price = d.findViewById(R.id.amountEdit);
        // The dialog opens holding the current bid, 80.
        assertEquals("80", price.getText().toString());
        price.setText("95");
        clickInDialog("确认修改");
        await("quote changed", () -> toasts().contains("报价已修改，等待发布者选择"));
        a.finish();
        // Signed in as the publisher, the reopened screen lists the single bid at its changed
        // price, 95.
        com.zennerix.app.data.Api.loginWithPhone("user", "u1", "pw");
        DetailActivity u = open("o3");
        String s = text(u.getWindow().getDecorView());
        assertTrue(s, s.contains("师傅报价（1）\n张师傅  ¥95\n选TA"));
    }
}
