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
        serve("{\"orders\":[{\"id\":\"o1\",\"bill\":{\"isPaid\":true,\"paid\":58,\"bizText\":\"外卖\",\"statusText\":\"已完成\","
                + "\"lines\":[{\"label\":\"商品金额\",\"amount\":60},{\"label\":\"平台券\",\"amount\":-2}],"
                + "\"shares\":[{\"roleText\":\"商家\",\"label\":\"货款\",\"role\":\"shop\",\"amount\":52.2},"
                + "{\"roleText\":\"平台\",\"label\":\"技术服务费\",\"note\":\"按 10% 收取\",\"role\":\"platform\",\"amount\":5.8}],"
                + "\"totals\":{\"balanced\":true,\"distributed\":58},\"note\":\"分账已完成\"}}]}");
        BillActivity a = open(BillActivity.class, new Intent().putExtra("orderId", "o1"));
        awaitText(a, "分账已完成");
        String s = screen(a);
        assertTrue(s, s.contains("用户实付") && s.contains("¥58") && s.contains("外卖 · 已完成"));
        assertTrue(s, s.contains("商品金额\n+¥60\n平台券\n-¥2"));
        assertTrue(s, s.contains("商家 · 货款\n¥52.20\n平台 · 技术服务费\n按 10% 收取\n¥5.80"));
        assertTrue(s, s.contains("分账合计 · 已对平"));
    }

    @Test
    public void unpaidBillShowsDifferenceAndNoOrderCloses() throws Exception {
        serve("{\"orders\":[{\"id\":\"o2\",\"bill\":{\"paid\":30,\"totals\":{\"balanced\":false,\"diff\":0.5,\"distributed\":29.5}}}]}");
        BillActivity a = open(BillActivity.class, new Intent().putExtra("id", "o2"));
        awaitText(a, "分账合计 · 差额 ¥0.50");
        assertTrue(screen(a), screen(a).contains("用户应付\n¥30"));

        assertTrue(open(BillActivity.class, new Intent()).isFinishing());
    }
}
