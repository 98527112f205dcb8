/*
 * Checks the information-service screen: how it shows the subscription status, price and payment
 * note, and the opening flow. Opening goes through a payment-method list, then an agreement dialog
 * whose pay button is enabled only after its checkbox is ticked. The payment record is written to
 * the server, but the payment answers unpaid, so the status stays expired. A second test covers an
 * active subscription with a renewal label, and the failure texts shown once the server is
 * stopped.
 */
package com.zennerix.app.ui.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.ui.shop.ShopScreenBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** M41: the information-service status and opening it; the payment answers unpaid, so nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class InformationServiceActivityTest extends ShopScreenBase {

    /**
     * Returns only after the progress view stops being visible, which marks the end of the status
     * load.
     */
    private InformationServiceActivity open(String seed) throws Exception {
        serve(seed);
        InformationServiceActivity act = Robolectric.buildActivity(InformationServiceActivity.class, new Intent()).setup().get();
        waitFor("status", () -> act.progressView.getVisibility() != android.view.View.VISIBLE);
        return act;
    }

    @Test
    public void openingGoesThroughAgreementAndStaysUnpaid() throws Exception {
        // "active" with an expiry in the past counts as expired
        InformationServiceActivity act = open("{\"information-service\":{\"priceCents\":2990,"
                + "\"subscription\":{\"status\":\"active\",\"expiresAt\":1700000000000},\"latestPayment\":{\"status\":\"pending\"},"
                + "\"payments\":[]}}");
        assertEquals("已到期", act.statusText.getText().toString());
        assertTrue(act.statusDetailText.getText().toString(), act.statusDetailText.getText().toString().startsWith("已于 2023-11-1"));
        // priceCents 2990 formats as ¥29.90, both in the price text and in the open button.
        assertEquals("¥29.90", act.priceText.getText().toString());
        // A pending latestPayment produces the note about an outstanding payment.
        assertEquals("存在待支付订单，请继续完成支付；未支付不会开通服务。", act.paymentNoteText.getText().toString());
        assertEquals("开通信息服务 ¥29.90", act.openButton.getText().toString());

        act.openButton.performClick();
        // The first item in the payment-method list is the simulated option; the positive button
        // picks it.
        assertEquals("模拟支付（测试，不扣款）", String.valueOf(dialog().getListView().getAdapter().getItem(0)));
        pressPositive();
        AlertDialog agreement = dialog();
        Button pay = agreement.getButton(AlertDialog.BUTTON_POSITIVE);
        // The agreement's pay button stays disabled until its CheckBox is ticked; the CheckBox is
        // found by scanning every view under the dialog's decor view.
        assertFalse(pay.isEnabled());
        CheckBox agree = null;
        for (android.view.View v : find(agreement.getWindow().getDecorView(), "")) if (v instanceof CheckBox) agree = (CheckBox) v;
        agree.setChecked(true);
        assertTrue(pay.isEnabled());
        assertEquals("确认开通 ¥29.90", pay.getText().toString());
        pay.performClick();

        waitFor("payment", () -> data("information-service", "payments").getAsJsonArray().size() == 1);
        JsonObject payment = ((JsonArray) data("information-service", "payments")).get(0).getAsJsonObject();
        // The payment is recorded with the product id and the simulated plan.
        assertEquals("information-service-v1", payment.get("product").getAsString());
        assertEquals("simulated", payment.get("planId").getAsString());
        // The answer is unpaid, so a waiting dialog appears, and after settling the status is
        // still expired and the open button is still enabled.
        waitFor("unpaid answer", () -> dialogShows("等待完成支付"));
        settle();
        assertEquals("已到期", act.statusText.getText().toString());
        assertTrue(act.openButton.isEnabled());
    }

    @Test
    public void activeServiceOffersRenewalAndAFailedCheckSaysSo() throws Exception {
        // An expiry ten days ahead makes the subscription active.
        long later = System.currentTimeMillis() + 10L * 24 * 3600 * 1000;
        InformationServiceActivity act = open("{\"information-service\":{\"subscription\":{\"status\":\"active\",\"expiresAt\":"
                + later + "}}}");
        assertEquals("服务中", act.statusText.getText().toString());
        assertTrue(act.statusDetailText.getText().toString().startsWith("本期服务至 "));
        // With no priceCents in the seed, the renewal label reads 续费 30 天 ¥30.
        assertEquals("续费 30 天 ¥30", act.openButton.getText().toString());

        // Stopping the server before reloading makes the status request fail, which produces the
        // failure title and the network hint.
        server.stop();
        act.loadStatus();
        waitFor("failure", () -> "暂无法获取状态".equals(act.statusText.getText().toString()));
        assertEquals("请检查网络后重试", act.statusDetailText.getText().toString());
    }
}
