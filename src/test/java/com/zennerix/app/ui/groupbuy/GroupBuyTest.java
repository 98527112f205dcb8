/*
 * Drives the group-buy screens against a seeded server: the home list with its server-driven menu
 * and category filter, the product detail and purchase, my group-buy orders, and my group-buy
 * coupons. Each test seeds JSON, opens a screen, waits for text, then reads server.data() or the
 * recorded actions to check what was written. Payment is gated by the order_pay feature, which
 * only takes effect after loadFeatures(). In every case where payment is confirmed, the answer is
 * unpaid, so orders stay unpaid. The row helper finds a list row by its exact text so that buttons
 * can be tapped inside that row.
 */
package com.zennerix.app.ui.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ui.UserScreenTestBase;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** C18-C21: group-buy deals, detail and purchase, my group-buy orders, my group-buy coupons. */
@RunWith(RobolectricTestRunner.class)
public class GroupBuyTest extends UserScreenTestBase {

    /**
     * Seed fragment that turns the order_pay feature on and adds the users block; it has no effect
     * on screens until loadFeatures() is called.
     */
    private static final String PAY_ON = "\"app\":{\"features\":{\"features\":{\"order_pay\":{\"state\":\"enabled\"}}}}," + users("");

    /**
     * Seeds the server first and then signs in, for screens that need a signed-in user.
     */
    private void serveSignedIn(String seed) {
        serve(seed);
        signIn();
    }

    /** Row of a list whose text view rowText shows text. */
    private static View row(android.app.Activity a, int list, int rowText, String text) {
        screen(a);
        androidx.recyclerview.widget.RecyclerView l = a.findViewById(list);
        // Only the child views attached to the RecyclerView are searched, so a row that is not
        // laid out will not be found.
        for (int i = 0; i < l.getChildCount(); i++) {
            View r = l.getChildAt(i);
            // Compares the whole text of the rowText view, not a substring; the first matching row
            // is returned.
            if (text.contentEquals(((android.widget.TextView) r.findViewById(rowText)).getText())) return r;
        }
        // When no row matches, the failure message carries the full screen text so the rendered
        // rows can be seen.
        throw new AssertionError("no row " + text + " in\n" + screen(a));
    }

    @Test
    public void homeListsDealsUnderTheServerMenuAndFiltersByCategory() throws Exception {
        // Of the four menu items, the assertions expect only 今日精选 and 按分类: the item with enabled
        // false is dropped, and so is groupbuy.hot.
        serve("{\"channels\":{\"groupbuy\":{\"menu\":{\"menu\":{\"subtitle\":\"本地好店 低价团\",\"items\":["
                + "{\"route\":\"groupbuy.featured\",\"label\":\"今日精选\"},{\"route\":\"groupbuy.categories\",\"label\":\"按分类\"},"
                + "{\"route\":\"groupbuy.all\",\"label\":\"全部\",\"enabled\":false},{\"route\":\"groupbuy.hot\",\"label\":\"热卖\"}]}}}},"
                + "\"groupbuy\":{\"categories\":[{\"id\":\"food\",\"name\":\"美食\"},{\"id\":\"fun\",\"name\":\"休闲\"}],\"products\":["
                + "{\"id\":\"p1\",\"title\":\"双人套餐\",\"category\":\"food\",\"merchant\":{\"name\":\"老王面馆\"},\"price\":59,\"originalPrice\":88,\"soldCount\":120},"
                + "{\"id\":\"p2\",\"title\":\"KTV欢唱\",\"category\":\"fun\",\"merchantName\":\"星光KTV\",\"price\":99.5,\"soldCount\":3}]}}");
        GroupBuyHomeActivity a = open(GroupBuyHomeActivity.class, new Intent());
        awaitText(a, "本地好店 低价团");
        awaitText(a, "KTV欢唱");
        String s = screen(a);
        assertTrue(s, s.contains("今日精选\n按分类\n"));
        assertFalse(s, s.contains("全部") || s.contains("热卖"));
        // Worked formats: the whole price 59 shows as ¥59, followed by the original price after
        // two spaces; 99.5 shows as ¥99.50. p2 has no originalPrice, so it has no 门市价 part, and
        // its merchant comes from merchantName instead of a merchant object.
        assertTrue(s, s.contains("双人套餐\n老王面馆\n¥59  门市价 ¥88\n已售 120"));
        assertTrue(s, s.contains("KTV欢唱\n星光KTV\n¥99.50\n已售 3"));

        click(a, "按分类");
        // Picking 美食 (id food) hides p2, whose category is fun, and keeps p1.
        click(a, "美食");
        await("food deals only", () -> !screen(a).contains("KTV欢唱"));
        assertTrue(screen(a).contains("双人套餐"));

        click(a, "双人套餐");
        // Tapping a deal starts the detail screen and passes the product id as the id extra.
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(GroupBuyDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p1", next.getStringExtra("id"));
        // The coupons and orders shortcuts on the home screen each start their own activity.
        a.findViewById(R.id.gb_home_coupons).performClick();
        assertEquals(GroupBuyCouponsActivity.class.getName(), startedClass(a));
        a.findViewById(R.id.gb_home_orders).performClick();
        assertEquals(GroupBuyOrdersActivity.class.getName(), startedClass(a));
    }

    /**
     * The detail record is nested under product inside the products entry. k2 has zero stock to
     * drive the sold-out path, and perOrderLimit 2 caps the quantity stepper.
     */
    private static final String PRODUCT = "\"products\":[{\"id\":\"p1\",\"title\":\"双人套餐\",\"product\":{\"id\":\"p1\",\"title\":\"双人套餐\","
            + "\"merchant\":{\"name\":\"老王面馆\",\"address\":\"淮海北路88号\"},\"soldCount\":120,\"description\":\"两荤一素\","
            + "\"rules\":{\"validDays\":30,\"validTo\":\"2027-01-31T00:00:00\",\"perUserLimit\":4,\"perOrderLimit\":2,\"refundable\":false,"
            + "\"usableStores\":\"仅限本店\"},\"skus\":[{\"id\":\"k1\",\"name\":\"工作日\",\"price\":59,\"stock\":10},"
            + "{\"id\":\"k2\",\"name\":\"周末\",\"price\":69,\"stock\":0}]}}]";

    @Test
    public void detailShowsTheRulesAndBuyingIsRefusedOrLeftUnpaid() throws Exception {
        serveSignedIn("{\"groupbuy\":{" + PRODUCT + "},\"orders\":[]," + PAY_ON + "}");
        GroupBuyDetailActivity a = open(GroupBuyDetailActivity.class, new Intent().putExtra("id", "p1"));
        awaitText(a, "双人套餐");
        String s = screen(a);
        assertTrue(s, s.contains("老王面馆 · 淮海北路88号\n已售 120\n") && s.contains("两荤一素"));
        // validDays and validTo together form the validity line, the two limits form the
        // purchase-limit line, and refundable false produces the no-refund line.
        assertTrue(s, s.contains("有效期 30 天，不晚于 2027-01-31\n每人限购 4 份 · 每单最多 2 份\n该商品不支持未使用退款\n仅限本店"));
        click(a, "立即购买");
        // Before loadFeatures the order_pay switch is not in effect, so buying is refused with a
        // toast and no order is written.
        assertEquals("官方在线支付尚未接入，团购暂不可下单", toast());
        settle();
        assertEquals(0, server.data().getAsJsonArray("orders").size());

        // Loads the seeded feature switches, so the second detail screen offers online payment.
        loadFeatures();
        GroupBuyDetailActivity b = open(GroupBuyDetailActivity.class, new Intent().putExtra("id", "p1"));
        awaitText(b, "周末  ¥69");
        click(b, "周末  ¥69");
        // Selecting the zero-stock SKU turns the buy button into 已售罄; tapping it only shows a
        // toast.
        assertTrue(screen(b).contains("已售罄"));
        click(b, "已售罄");
        assertEquals("该规格已售罄", toast());
        click(b, "工作日  ¥59");
        // Starting from quantity 1, three taps on plus reach the per-order limit of 2, so the
        // quantity stays at 2 and the total is 2 × 59 = 118.
        for (int i = 0; i < 3; i++) b.findViewById(R.id.gb_detail_plus).performClick();
        assertEquals("每单最多购买 2 份", toast());
        assertTrue(screen(b).contains("¥118"));
        click(b, "立即购买");
        // the server prices the order from the SKU: 2 × ¥59
        await("payment sheet", () -> dialogText().contains("确认支付\n¥118.00"));
        // The first order in the server data is the one just placed, so its product, SKU and
        // quantity are checked there.
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("p1", order.get("productId").getAsString());
        assertEquals("k1", order.get("skuId").getAsString());
        assertEquals(2, order.get("quantity").getAsInt());
        assertEquals("", order.get("remark").getAsString());
        // Confirming the sheet calls the pay action, but the answer is unpaid: a toast reports
        // this, and no further screen is started.
        click(dialogRoot(), "确认支付");
        awaitToast("支付未完成，订单仍为待支付");
        assertNotNull(action("/api/orders/" + order.get("id").getAsString() + "/pay"));
        assertNull(startedClass(b));
        // my group-buy orders list it waiting for payment
        GroupBuyOrdersActivity orders = open(GroupBuyOrdersActivity.class, new Intent());
        // The new order then appears in my group-buy orders as unpaid, with unit price, quantity
        // and total.
        awaitText(orders, "双人套餐\n待支付\n单价 ¥59\n× 2\n¥118");
    }

    @Test
    public void ordersCancelRefundAndPay() throws Exception {
        // The ME placeholder is replaced after the string is built, so both orders get the same
        // bizType and publisher fields.
        serveSignedIn(("{\"orders\":["
                + "{\"id\":\"G1\",ME,\"status\":\"unpaid\",\"productTitle\":\"双人套餐\",\"price\":59,\"quantity\":2,\"payable\":118},"
                + "{\"id\":\"G2\",ME,\"status\":\"paid\",\"paidAt\":1765000000000,\"title\":\"KTV欢唱\",\"price\":99,\"payable\":99}],"
                + PAY_ON + "}").replace("ME", "\"bizType\":\"groupbuy\",\"publisher\":{\"openid\":\"u1\"}"));
        GroupBuyOrdersActivity a = open(GroupBuyOrdersActivity.class, new Intent());
        awaitText(a, "KTV欢唱");
        String s = screen(a);
        // G1 shows as unpaid with price 59, quantity 2 and payable 118; G2 shows as paid.
        assertTrue(s, s.contains("双人套餐\n待支付\n单价 ¥59\n× 2\n¥118"));
        assertTrue(s, s.contains("KTV欢唱\n已支付"));

        click(row(a, R.id.gb_orders_list, R.id.gb_order_name, "双人套餐"), "去支付");
        // Features are not loaded yet, so paying an unpaid order is refused with a toast.
        assertEquals("官方在线支付尚未接入，团购订单暂无法支付", toast());
        click(row(a, R.id.gb_orders_list, R.id.gb_order_name, "KTV欢唱"), "查看券码");
        assertEquals(GroupBuyCouponsActivity.class.getName(), startedClass(a));
        // A paid order offers a refund, which must be confirmed in a dialog before the request is
        // sent.
        click(row(a, R.id.gb_orders_list, R.id.gb_order_name, "KTV欢唱"), "申请退款");
        click(dialogRoot(), "申请退款");
        awaitToast("已提交退款申请");
        // The refund is sent as a cancel of the paid order, with a fixed reason in the body.
        assertEquals("未使用申请退款", action("/api/groupbuy/orders/G2/cancel").getAsJsonObject("body").get("reason").getAsString());

        // with online payment offered: the sheet answers unpaid and the order stays to be paid or cancelled
        loadFeatures();
        click(row(a, R.id.gb_orders_list, R.id.gb_order_name, "双人套餐"), "去支付");
        assertTrue(dialogText().contains("确认支付\n¥118.00"));
        click(dialogRoot(), "确认支付");
        awaitToast("支付未完成，订单仍为待支付");
        // The pay action sends the order's payable of 118 as its amount.
        assertEquals(118, action("/api/orders/G1/pay").getAsJsonObject("body").get("amount").getAsDouble(), 1e-9);
        // The open payment sheet is cancelled before the next row action opens its own dialog.
        ShadowDialog.getLatestDialog().cancel();
        click(row(a, R.id.gb_orders_list, R.id.gb_order_name, "双人套餐"), "取消订单");
        assertTrue(dialogText().contains("取消后释放预占库存，不会产生任何扣款。确定取消？"));
        click(dialogRoot(), "取消订单");
        awaitToast("已取消");
        // Cancelling an unpaid order uses the same cancel path as the refund, but with the reason
        // 用户取消.
        assertEquals("用户取消", action("/api/groupbuy/orders/G1/cancel").getAsJsonObject("body").get("reason").getAsString());

        GroupBuyOrdersActivity b = open(GroupBuyOrdersActivity.class, new Intent());
        awaitText(b, "KTV欢唱");
        // A freshly opened screen reloads from the server: G1 shows as cancelled, and G2, after
        // its refund request, shows as refund in progress.
        assertTrue(screen(b), screen(b).contains("双人套餐\n已取消") && screen(b).contains("KTV欢唱\n退款处理中"));
        // in 我的订单 the refund under way waits as a cancel request
        UserOrdersActivity mine = open(UserOrdersActivity.class, new Intent());
        awaitText(mine, "KTV欢唱");
        click(mine, "团购");
        awaitText(mine, "到店团购\n取消协商中\nKTV欢唱");
    }

    @Test
    public void couponsShowCodeAndQrAndAskARefund() throws Exception {
        // A data URI holding a PNG image, used as c1's QR code.
        String png = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";
        // The _errors entry makes the QR request for c2 answer 500, which drives the fallback to
        // the plain code.
        serve("{\"groupbuy\":{\"coupons\":["
                + "{\"id\":\"c1\",\"status\":\"unused\",\"productTitle\":\"双人套餐\",\"amount\":59,\"merchantName\":\"老王面馆\","
                + "\"validTo\":\"2027-01-31T00:00:00\",\"code\":\"88123344\",\"qr\":{\"qr\":\"" + png + "\"}},"
                + "{\"id\":\"c2\",\"status\":\"unused\",\"title\":\"KTV欢唱\",\"amount\":99,\"code\":\"55667788\"},"
                + "{\"id\":\"c3\",\"status\":\"used\",\"title\":\"洗车券\",\"amount\":20,\"code\":\"11112222\"}]},"
                + "\"_errors\":{\"GET /api/groupbuy/coupons/c2/qr\":{\"status\":500,\"code\":\"QR\",\"msg\":\"qr failed\"}}}");
        GroupBuyCouponsActivity a = open(GroupBuyCouponsActivity.class, new Intent());
        awaitText(a, "KTV欢唱");
        String s = screen(a);
        // c1's card shows amount, title, merchant, validity, status and code; c3 is used and is
        // not listed.
        assertTrue(s, s.contains("¥59\n双人套餐\n老王面馆\n有效期至 2027-01-31\n待使用\n券码 88123344"));
        assertFalse(s, s.contains("洗车券"));

        click(row(a, R.id.gb_coupons_list, R.id.coupon_title, "双人套餐"), "使用");
        View d = dialogRoot();
        assertTrue(dialogText().contains("88123344"));
        ImageView qr = d.findViewById(R.id.coupon_use_qr);
        // The QR image is set asynchronously, so the test waits until the ImageView has a
        // drawable.
        await("QR image", () -> qr.getDrawable() != null);
        click(d, "复制券码");
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // 复制券码 puts the bare code on the clipboard.
        assertEquals("88123344", cm.getPrimaryClip().getItemAt(0).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        click(row(a, R.id.gb_coupons_list, R.id.coupon_title, "KTV欢唱"), "使用");
        // When the QR request fails, a toast explains this and the dialog still shows the code for
        // manual entry.
        awaitToast("二维码生成失败，可让商家手动输入券码");
        assertTrue(dialogText().contains("55667788"));
        ShadowDialog.getLatestDialog().dismiss();

        click(row(a, R.id.gb_coupons_list, R.id.coupon_title, "双人套餐"), "申请退款");
        assertTrue(dialogText().contains("该券将进入退款处理中并被锁定"));
        click(dialogRoot(), "申请退款");
        awaitToast("已提交退款申请");
        // A coupon refund goes to the coupon's own refund path, with the same reason text as an
        // order refund.
        JsonObject refund = action("/api/groupbuy/coupons/c1/refund");
        assertEquals("未使用申请退款", refund.getAsJsonObject("body").get("reason").getAsString());

    }
}
