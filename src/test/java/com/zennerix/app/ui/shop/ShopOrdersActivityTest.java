/*
 * Robolectric tests for the merchant's delivery order list, run against a seeded fake server.
 * open() seeds the orders, builds ShopOrdersActivity and waits for the loading view to go away.
 * row() then lays out the RecyclerView and returns a row by position, and every check reads text
 * or child views from it. The tests cover how each order status is drawn, the empty and failed
 * states, and the urge, reorder and pay actions, checking the requests the server recorded and the
 * list's reload after each.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;
import com.zennerix.app.ui.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M18-M20: delivery orders list and detail, pickup photo, urging the rider, re-ordering and paying. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrdersActivityTest extends ShopJobBase {

    /** What marks a seeded order as the signed-in merchant's own delivery order. */
    static final String MINE = "\"bizType\":\"errand\",\"publisher\":{\"openid\":\"m1\",\"phone\":\"13900000000\"},";
    /**
     * Three orders, one per kind of row: d1 is open with a full price breakdown, a pickup code and
     * one urge; d2 is unpaid with only a fee; d3 waits for shop confirmation with its pickup code
     * already verified.
     */
    private static final String ORDERS = "{\"orders\":["
            + "{" + MINE + "\"id\":\"d1\",\"status\":\"open\",\"ts\":1765900000000,\"receiver\":{\"name\":\"王女士\",\"phone\":\"13812345678\"},"
            + "\"toLocation\":\"幸福小区3栋\",\"shopNote\":\"牛肉面×1\",\"reward\":8,"
            + "\"fromShop\":{\"pickupPhoto\":\"/uploads/p.jpg\",\"posterFee\":2},"
            + "\"shopBreakdown\":{\"items\":[{\"name\":\"牛肉面\",\"qty\":1}],\"goodsAmount\":18,\"costAmount\":6},"
            + "\"pickupCode\":\"5821\",\"urgeCount\":1},"
            + "{" + MINE + "\"id\":\"d2\",\"status\":\"unpaid\",\"reward\":6},"
            + "{" + MINE + "\"id\":\"d3\",\"status\":\"shop_confirm\",\"pickupCode\":\"1111\",\"pickupCodeVerified\":true}]}";

    /**
     * Set by open() so row() can reach the current activity.
     */
    private ShopOrdersActivity a;

    private ShopOrdersActivity open(String seed) throws Exception {
        serve(seed);
        a = Robolectric.buildActivity(ShopOrdersActivity.class, new Intent()).setup().get();
        // Rows exist only after the request ends, which shows as the loading view turning GONE.
        waitFor("orders", () -> a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    private View row(int i) {
        // The list is laid out first so it has child views; getChildAt counts laid-out children
        // only, which here covers all three or four rows.
        return ((RecyclerView) laidOut(a.findViewById(R.id.shop_orders_list))).getChildAt(i);
    }

    @Test
    public void listShowsEachOrderAndOpensItsDetailAndPickupPhoto() throws Exception {
        open(ORDERS);
        String first = texts(row(0));
        // A reward of 8 is shown with two decimals as ¥8.00.
        assertTrue(first, first.contains("待接单\n") && first.contains("王女士\n13812345678\n幸福小区3栋\n物品说明：牛肉面×1\n配送费 ¥8.00"));
        // Profit adds the offline delivery fee to the goods amount and takes off goods cost and
        // platform fee: 18 + 2 − 6 − 8 = 6.
        assertTrue(first, first.contains("货款 ¥18.00  ·  线下配送 ¥2.00  ·  货品成本 ¥6.00  ·  平台跑腿 ¥8.00\n本单利润 ¥6.00"));
        assertTrue(first, first.contains("取件码 5821（师傅取件时出示，勿提前告知）") && first.contains("已催 1 次") && first.contains("再次催单"));
        // d2 is unpaid, so it offers pay and hides urge.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.order_pay).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.order_urge).getVisibility());
        // shop_confirm is labelled as a past order awaiting confirmation.
        assertEquals("历史待确认", ((android.widget.TextView) row(2).findViewById(R.id.order_status)).getText().toString());
        // With no receiver in the seed the name falls back to 顾客.
        assertEquals("顾客", ((android.widget.TextView) row(2).findViewById(R.id.row_name)).getText().toString());
        // d3's pickup code is verified and its row hides it.
        assertEquals(View.GONE, row(2).findViewById(R.id.order_pickup_code).getVisibility());

        row(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d1", detail.getStringExtra("orderId"));
        // Tapping the pickup photo shows it in a dialog.
        row(0).findViewById(R.id.order_pickup_photo).performClick();
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyAndFailedListsSayWhyAndRetry() throws Exception {
        open("{}");
        // An empty seed gives no orders: the empty text tells how to post one and there is no
        // retry button.
        assertEquals("暂无配送单\n在「我的 · 发配送单」录入顾客信息即可发单", a.emptyText.getText().toString());
        assertEquals(View.GONE, a.retryButton.getVisibility());

        server.stop();
        // The _errors entry makes the server answer this GET with status 500.
        serve("{\"_errors\":{\"GET /api/merchant/delivery-orders\":{\"status\":500}}}");
        a.findViewById(R.id.shop_orders_refresh).performClick();
        waitFor("failure", () -> "配送单加载失败".contentEquals(a.emptyText.getText()));
        assertEquals(View.VISIBLE, a.retryButton.getVisibility());
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
    }

    @Test
    public void urgingTheRiderAndReorderingReachTheServerAndReload() throws Exception {
        open(ORDERS);
        row(0).findViewById(R.id.order_urge).performClick();
        // The urge sheet states the limits: at most three urges per order, ten minutes apart.
        assertTrue(sheetText(), sheetText().contains("提醒师傅尽快接单？\n每单最多催 3 次，两次间隔 10 分钟。"));
        click(sheetView(), "确认催单");
        waitFor("urged", () -> "已催单，师傅会收到提醒".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(lastAction("/api/merchant/delivery-orders/d1/urge"));
        // The list reloads after the urge, so row 0 now counts 2.
        waitFor("urged twice", () -> texts(row(0)).contains("已催 2 次\n再次催单"));

        row(0).findViewById(R.id.order_reorder).performClick();
        assertTrue(sheetText().contains("将按原单的收货地址、收件人和物品说明生成新配送单"));
        click(sheetView(), "生成并支付");
        waitFor("reordered", () -> "已生成新配送单，请支付配送费".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(lastAction("/api/merchant/delivery-orders/d1/reorder"));
        // The reorder button is back to its idle label once the request ends.
        assertEquals("再来一单", ((android.widget.TextView) row(0).findViewById(R.id.order_reorder)).getText().toString());
        // the reloaded list holds the new copy, unpaid, besides the old order
        waitFor("copy listed", () -> a.orders.size() == 4);
        // Row 3 carries d1's receiver and address, showing the copy was built from d1.
        assertTrue(texts(row(0)), texts(row(0)).contains("待接单\n"));
        assertTrue(texts(row(3)), texts(row(3)).contains("待支付\n") && texts(row(3)).contains("王女士\n13812345678\n幸福小区3栋\n"));

        // paying an unpaid order: online payment is not offered, so nothing is charged and the list reloads
        boolean[] reloaded = {false};
        ((RecyclerView) a.findViewById(R.id.shop_orders_list)).getAdapter().registerAdapterDataObserver(
                new RecyclerView.AdapterDataObserver() { public void onChanged() { reloaded[0] = true; } });
        // The observer registered above sets reloaded when the adapter reports a full data change,
        // which is how the test knows the list was fetched again.
        row(1).findViewById(R.id.order_pay).performClick();
        // the reload is done before the server restarts, else it may read the new, empty one
        waitFor("reloaded", () -> reloaded[0]);
        // No pay request reaches the server and d2 stays unpaid.
        assertNull(lastAction("/api/orders/d2/pay"));
        assertEquals("unpaid", a.orders.get(1).status);

        // a refused urge restores the button's label
        server.stop();
        // A 429 carrying code and msg; the msg is what the toast shows.
        serve("{\"_errors\":{\"POST /api/merchant/delivery-orders/d1/urge\":{\"status\":429,\"code\":\"URGE_LIMIT\",\"msg\":\"10 分钟内只能催一次\"}}}");
        row(0).findViewById(R.id.order_urge).performClick();
        click(sheetView(), "确认催单");
        waitFor("refused", () -> "10 分钟内只能催一次".equals(ShadowToast.getTextOfLatestToast()));
        // The label goes back to 再次催单 after the refusal, so the order can still be urged later.
        assertEquals("再次催单", ((android.widget.TextView) row(0).findViewById(R.id.order_urge)).getText().toString());
    }
}
