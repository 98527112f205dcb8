/*
 * Runs the food checkout screen against seeded shop, address and feature data and checks the
 * quote, the created order and the payment outcome. A cart intent like the one the shop screen
 * sends starts the screen, which fills in the default address and requests a quote. Submitting
 * creates an order; whether the payment sheet opens depends on the features loaded, and a closed
 * shop needs a scheduled time first.
 */
package com.zennerix.app.ui.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.ui.UserScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C16: checkout fills the default address, quotes the fees, creates the order and goes to payment. */
@RunWith(RobolectricTestRunner.class)
public class FoodCheckoutActivityTest extends UserScreenTestBase {

    /**
     * Carries the cart as a JSON string extra with name and price beside menuId and qty, in the
     * same shape the shop screen hands over.
     */
    private static Intent cart() {
        return new Intent().putExtra("shopId", "s1").putExtra("shopName", "老王面馆")
                .putExtra("items", "[{\"menuId\":\"d1\",\"qty\":2,\"name\":\"牛肉面\",\"price\":12.5}]");
    }

    /**
     * Builds the seed with the shop open or closed; the second address is the default one and the
     * only one with coordinates, so only it can supply lat and lng.
     */
    private static String seed(boolean open) {
        return "{\"food\":{\"shops\":[{\"id\":\"s1\",\"name\":\"老王面馆\",\"deliveryFee\":4,\"packingFee\":2,"
                + "\"shop\":{\"isOpen\":" + open + ",\"businessHours\":[{\"open\":\"10:00\",\"close\":\"21:00\"}]},"
                + "\"groups\":[{\"name\":\"面食\",\"items\":[{\"id\":\"d1\",\"name\":\"牛肉面\",\"price\":12.5}]}]}]},"
                + "\"orders\":[],\"app\":{\"features\":{\"features\":{\"order_pay\":{\"state\":\"enabled\"}}}},"
                + "\"me\":{\"addresses\":[{\"id\":\"a0\",\"name\":\"旧地址\",\"phone\":\"13800000000\",\"detail\":\"北京路1号\"},"
                + "{\"id\":\"a1\",\"name\":\"张三\",\"phone\":\"13800000001\",\"detail\":\"淮海北路88号幸福里3栋\",\"isDefault\":true,\"lat\":33.5,\"lng\":119.1}]}}";
    }

    @Test
    public void quotesThenCreatesTheOrderAndTheSheetAsksForItsPayable() throws Exception {
        serve(seed(true));
        FoodCheckoutActivity a = open(FoodCheckoutActivity.class, cart());
        // the stand-in quotes from the menu and the shop's fees: 2 × 12.5 + 2 + 4
        awaitText(a, "¥31.00");
        String s = screen(a);
        assertTrue(s, s.contains("牛肉面  × 2    ¥25.00"));
        assertEquals("张三", a.nameInput.getText().toString());
        assertEquals("淮海北路88号幸福里3栋", a.addressInput.getText().toString());
        // The 25.00 subtotal, 2.00 packing fee and 4.00 delivery fee each appear as a separate
        // line.
        assertTrue(s, s.contains("¥25.00") && s.contains("¥2.00") && s.contains("¥4.00"));
        JsonObject quote = action("/api/food/quote").getAsJsonObject("body");
        assertEquals("s1", quote.get("shopId").getAsString());
        // The quote sends only menuId and qty per item; name and price stay on the client.
        assertEquals(JsonParser.parseString("[{\"menuId\":\"d1\",\"qty\":2}]"), quote.get("items"));
        assertEquals(33.5, quote.get("lat").getAsDouble(), 1e-9);

        a.findViewById(R.id.checkout_submit).performClick();
        // The features are not loaded yet, so the pay feature is treated as unavailable, although
        // the order is still created first.
        awaitToast("官方在线支付尚未接入，订单暂无法支付；可取消后稍后再试");
        JsonObject order = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("张三", order.get("contact").getAsString());
        assertEquals("13800000001", order.get("phone").getAsString());
        assertEquals("淮海北路88号幸福里3栋", order.get("address").getAsString());
        assertEquals(119.1, order.get("lng").getAsDouble(), 1e-9);
        assertEquals(JsonParser.parseString("[{\"id\":\"d1\",\"name\":\"牛肉面\",\"price\":12.5,\"qty\":2}]"), order.get("items"));
        // An open shop needs no reservation, so the order has no reserveId.
        assertFalse(order.has("reserveId"));
        // unpaid: no "paid" hand-over to the orders screen, and the form can be sent again
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The submitting flag is cleared after the unpaid outcome, which lets the same button
        // create another order.
        assertFalse(a.submitting);

        // with online payment offered the sheet asks for the created order's own payable, priced as the quote was
        loadFeatures();
        // This second submit creates a second order, so its id is read from index 1 below.
        a.findViewById(R.id.checkout_submit).performClick();
        await("payment sheet", () -> dialogText().contains("确认支付\n¥31.00"));
        click(dialogRoot(), "确认支付");
        awaitToast("支付未完成，订单仍为待支付");
        String id = server.data().getAsJsonArray("orders").get(1).getAsJsonObject().get("id").getAsString();
        // The pay request asks for the new order's 31 total, the same figure the quote produced.
        assertEquals(31, action("/api/orders/" + id + "/pay").getAsJsonObject("body").get("amount").getAsDouble(), 1e-9);
        assertFalse(a.isFinishing());
    }

    @Test
    public void formRulesAndAClosedShopAskForAScheduledTime() throws Exception {
        serve(seed(false));
        FoodCheckoutActivity a = open(FoodCheckoutActivity.class, cart());
        awaitText(a, "商家休息中 · 点击预约");
        // Waits until the default address has loaded, so the phone typed next is checked on a form
        // the load has already filled.
        await("address", () -> a.addressLoaded);

        // Seven digits fail the 11-digit phone rule before the shop's open state is checked.
        a.phoneInput.setText("1380000");
        a.findViewById(R.id.checkout_submit).performClick();
        assertEquals("请填写正确的11位手机号", toast());
        a.phoneInput.setText("13800000001");
        a.findViewById(R.id.checkout_submit).performClick();
        assertEquals("商家休息中，请先选择预约送达时间", toast());
        String d = dialogText();
        assertTrue(d, d.contains("送达时间") && d.contains("营业时间 10:00-21:00"));
        // A closed shop offers only scheduled times and no as-soon-as-possible option.
        assertFalse(d, d.contains("尽快送达"));
        settle();
        // Neither refused submit created an order.
        assertEquals(0, server.data().getAsJsonArray("orders").size());
    }
}
