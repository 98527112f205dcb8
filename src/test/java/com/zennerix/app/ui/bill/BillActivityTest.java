/*
 * Checks the bill screen for two kinds of order. One order has no bill, so its figures must come
 * from its reward and fee. The other carries a ready bill object with lines, shares and totals.
 * Each test opens the activity with the order id as an extra and reads the rendered text in order.
 */
package com.zennerix.app.ui.bill;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C25: an order's bill: paid amount, signed line items, the split rows and whether the split balances. */
@RunWith(RobolectricTestRunner.class)
public class BillActivityTest extends CommonScreenTestBase {

    @Test
    public void showsPaidBillWithLinesSharesAndBalance() throws Exception {
        // a done errand order: its bill is made from its own reward and fee
        serve("{\"orders\":[{\"id\":\"o1\",\"bizType\":\"errand\",\"status\":\"done\",\"reward\":58,\"fee\":5.8,"
                + "\"cat1Name\":\"保洁\",\"cat2Name\":\"日常保洁\"}]}");
        // This test passes the id under orderId and the second passes it under id; both loads
        // succeed.
        BillActivity a = open(BillActivity.class, new Intent().putExtra("orderId", "o1"));
        awaitText(a, "分账合计 · 已对平");
        String s = screen(a);
        assertTrue(s, s.contains("用户实付\n¥58\n保洁 · 已支付"));
        assertTrue(s, s.contains("日常保洁\n+¥58"));
        // The worker's share is reward minus fee, 58 − 5.8 = 52.20, and the platform gets the 5.80
        // fee. The two sum to 58, so the totals row reads as balanced.
        assertTrue(s, s.contains("师傅 · 跑腿收入\n¥52.20\n平台 · 服务费\n¥5.80"));
        assertTrue(s, s.contains("分账合计 · 已对平\n¥58"));
    }

    @Test
    public void unpaidBillShowsDifferenceAndNoOrderCloses() throws Exception {
        serve("{\"orders\":[{\"id\":\"o2\",\"bill\":{\"paid\":30,\"lines\":[{\"label\":\"商品金额\",\"amount\":32},{\"label\":\"平台券\",\"amount\":-2}],"
                + "\"shares\":[{\"roleText\":\"平台\",\"label\":\"技术服务费\",\"note\":\"按 10% 收取\",\"role\":\"platform\",\"amount\":3}],"
                + "\"totals\":{\"balanced\":false,\"diff\":0.5,\"distributed\":29.5}}}]}");
        BillActivity a = open(BillActivity.class, new Intent().putExtra("id", "o2"));
        // With balanced false, the totals row shows the 0.5 diff formatted to two decimals.
        awaitText(a, "分账合计 · 差额 ¥0.50");
        String s = screen(a);
        assertTrue(s, s.contains("用户应付\n¥30"));
        // Positive line amounts get a plus sign and the −2 line a minus sign. The share row shows
        // its role text, label and note in that order.
        assertTrue(s, s.contains("商品金额\n+¥32\n平台券\n-¥2") && s.contains("平台 · 技术服务费\n按 10% 收取\n¥3"));

        // With no order id extra at all, the screen finishes at once.
        assertTrue(open(BillActivity.class, new Intent()).isFinishing());
    }
}
