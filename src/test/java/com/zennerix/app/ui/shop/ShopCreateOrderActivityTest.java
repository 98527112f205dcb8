/*
 * Tests the merchant screen that builds a delivery order from a served store profile, menu, quote
 * rule and nearby-place list. Pasted customer text fills receiver, time, weight and item fields. A
 * quote request then enables submit, and submit creates an order that stays unpaid and locks the
 * form. A further tap moves on to the order list. Other tests cover locating through a shadowed
 * GPS fix and a nearby-places sheet, and the refusals for bad fields, a missing quote or a missing
 * store profile. Each test opens a fresh activity into the field a.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** M17: create a delivery order: parse pasted text, locate, nearby place, quote, submit, pay (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class ShopCreateOrderActivityTest extends ShopJobBase {

    /**
     * The store address and coordinates become the quote's pickup; p3 is off the shelf and has no
     * price, so only 牛肉面 and 酸梅汤 are listed.
     */
    private static final String STORE = "\"store\":{\"profile\":{\"shopName\":\"老王面馆\",\"address\":\"人民路 8 号\",\"lat\":30.2,\"lng\":120.1}},"
            + "\"menu\":{\"list\":[{\"id\":\"p1\",\"name\":\"牛肉面\",\"price\":18},{\"id\":\"p2\",\"name\":\"酸梅汤\",\"price\":5},"
            + "{\"id\":\"p3\",\"name\":\"卤蛋\",\"onShelf\":false}]}";
    /** ¥5 a trip, ¥2 a km and ¥1 a kg over the first. */
    private static final String RULE = ",\"errand-quote\":{\"rule\":{\"base\":5,\"perKm\":2,\"perKg\":1,\"freeKg\":1}}";

    private ShopCreateOrderActivity a;

    /**
     * The merchant fragment is spliced into the seed beside an empty order list and one nearby
     * place 80 m away in 杭州.
     */
    private void open(String merchant) throws Exception {
        serve("{\"orders\":[],\"merchant\":{" + merchant + "},\"geo\":{\"nearby\":{\"ok\":true,\"city\":\"杭州\",\"list\":["
                + "{\"name\":\"幸福小区3栋\",\"type\":\"住宅\",\"dist\":80,\"lat\":30.21,\"lng\":120.11}]}}}");
        a = Robolectric.buildActivity(ShopCreateOrderActivity.class, new Intent()).setup().get();
        // The finishing check keeps the wait from hanging when the screen leaves at once, as it
        // does without a store profile.
        waitFor("store and products", () -> a.isFinishing() || a.productsLoading.getVisibility() == View.GONE);
    }

    @Test
    public void pastedTextIsParsedQuotedSubmittedAndLeftUnpaid() throws Exception {
        open(STORE + RULE);
        assertEquals("老王面馆", a.shopNameText.getText().toString());
        assertEquals("牛肉面 ¥18\n酸梅汤 ¥5\n", texts(a.productsLayout));
        // Submit stays disabled until a valid quote arrives.
        assertFalse(a.submitButton.isEnabled());

        // midday one o'clock is in the afternoon
        a.pasteInput.setText("中午1点半送到");
        a.findViewById(R.id.create_parse).performClick();
        assertEquals("送达时间：13:30 前", a.deliveryTimeText.getText().toString());

        // From one line the parser takes name, phone, the address after 送到, the weight 2公斤 and
        // 晚上7点, which becomes 19:00.
        a.pasteInput.setText("王女士 13812345678，晚上7点前送到幸福小区3栋2单元，全套，2公斤");
        a.findViewById(R.id.create_parse).performClick();
        assertEquals("已识别，请核对收件信息", ShadowToast.getTextOfLatestToast());
        assertEquals("王女士", a.nameInput.getText().toString());
        assertEquals("13812345678", a.phoneInput.getText().toString());
        assertEquals("幸福小区3栋2单元", a.addressInput.getText().toString());
        assertEquals("2", a.weightInput.getText().toString());
        assertEquals("送达时间：19:00 前", a.deliveryTimeText.getText().toString());
        assertEquals("已选 1 件：牛肉面", a.itemSummaryText.getText().toString());

        // not located: no distance, ¥5 + 1 kg over
        waitFor("quote", () -> "¥6.00".contentEquals(a.priceView.getText()));
        // With no distance known, the hint says the estimate is the starting price.
        assertEquals("取送地点定位相近，按起步价预估", a.hintView.getText().toString());
        assertEquals("配送费由商家支付 · 预估 ¥6.00", a.noteView.getText().toString());
        // lastAction returns the recorded request; its body pairs the store's address and latitude
        // with the parsed drop-off.
        JsonObject asked = lastAction("/api/merchant/errand-quote").getAsJsonObject("body");
        assertEquals("人民路 8 号", asked.get("pickup").getAsString());
        assertEquals("幸福小区3栋2单元", asked.get("dropoff").getAsString());
        assertEquals(30.2, asked.get("shopLat").getAsDouble(), 1e-9);
        assertTrue(a.submitButton.isEnabled());

        a.submitButton.performClick();
        // The button text changes while the create request is in flight.
        assertEquals("正在创建配送单…", a.submitButton.getText().toString());
        waitFor("created", () -> a.createdOrder != null);
        // The seed's order list started empty, so the created order is the first entry.
        JsonObject sent = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("王女士", sent.get("name").getAsString());
        assertEquals("13812345678", sent.get("phone").getAsString());
        assertEquals(2.0, sent.get("weight").getAsDouble(), 1e-9);
        assertEquals("商品：牛肉面；送达时间：19:00 前", sent.get("description").getAsString());
        // The order carries the token of the quote that priced it and the activity's own request
        // id.
        assertEquals(a.quoteToken, sent.get("quoteToken").getAsString());
        assertEquals("p1", sent.getAsJsonArray("itemIds").get(0).getAsString());
        assertEquals(a.requestId, sent.get("requestId").getAsString());
        // online payment is not offered: the order stays unpaid and the form is locked
        assertEquals("官方在线支付尚未接入，订单暂无法支付；可取消后稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("打开收银台", a.submitButton.getText().toString());
        assertFalse(a.addressInput.isEnabled());

        // the cashier step lets the unpaid order go on to the order list
        a.submitButton.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShopOrdersActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP is set on the intent so the order list comes up without this form stacked
        // above it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        // Going on to the cashier step does not create a second order.
        assertEquals(1, server.data().getAsJsonArray("orders").size());
        // the list shows the new order with its receiver, address and the quoted fee
        ShopOrdersActivity list = Robolectric.buildActivity(ShopOrdersActivity.class, next).setup().get();
        waitFor("list", () -> list.orders.size() == 1);
        String row = texts(laidOut(list.findViewById(R.id.shop_orders_list)));
        assertTrue(row, row.contains("待支付\n") && row.contains("王女士\n13812345678\n幸福小区3栋2单元\n") && row.contains("配送费 ¥6.00"));
    }

    @Test
    public void locatingOffersNearbyPlacesAndAPickSetsAddressAndPoint() throws Exception {
        // Fine-location permission plus a last-known GPS fix at 30.25, 120.16 let the locate
        // button get a position without live updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.16);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        open(STORE + RULE);

        a.findViewById(R.id.create_locate).performClick();
        waitFor("nearby sheet", () -> sheetText().contains("选择送达地点"));
        RecyclerView rows = (RecyclerView) laidOut(sheetView().findViewById(R.id.dlgList));
        // The nearby entry shows its name, its type, and its distance of 80 as 约 80 米.
        assertTrue(sheetText(), sheetText().contains("幸福小区3栋\n住宅\n约 80 米"));
        // Picking a place copies its name, latitude and the response's city into the form.
        rows.getChildAt(0).performClick();
        assertEquals("幸福小区3栋", a.addressInput.getText().toString());
        assertEquals(30.21, a.lat, 1e-9);
        assertEquals("杭州", a.city);
        // priced by the rule for the picked point's 1.5 km and the default 5 kg: 5 + 2 × 1.5 + 4
        waitFor("quote", () -> "¥12.00".contentEquals(a.priceView.getText()));
        assertEquals("系统路网约 1.5 公里", a.hintView.getText().toString());
        // The new quote request carries the picked point as its destination.
        assertEquals(30.21, lastAction("/api/merchant/errand-quote").getAsJsonObject("body").get("destLat").getAsDouble(), 1e-9);
    }

    @Test
    public void orderIsRefusedWithoutStoreValidQuoteOrValidFields() throws Exception {
        // Opened without the quote rule, so the quote that follows cannot be priced.
        open(STORE);
        a.findViewById(R.id.create_parse).performClick();
        // Parsing with nothing pasted only prompts and fills no field.
        assertEquals("先把顾客的话粘贴进来", ShadowToast.getTextOfLatestToast());

        a.nameInput.setText("李先生");
        a.phoneInput.setText("1381234");
        a.addressInput.setText("幸福小区3栋");
        // The quote is refreshed directly, since no parse has triggered one.
        a.refreshQuote();
        waitFor("no quote", () -> "无法报价".contentEquals(a.priceView.getText()));
        assertEquals("地址无法定位，请重新地图选点", a.hintView.getText().toString());
        assertFalse(a.submitButton.isEnabled());
        // performClick runs the listener even on a disabled button, so the checks are met in turn:
        // phone first, then weight, then the quote.
        a.submitButton.performClick();
        assertEquals("请填写有效的收件电话", ShadowToast.getTextOfLatestToast());
        a.phoneInput.setText("13812345678");
        // 300 kg is above the 200 kg limit.
        a.weightInput.setText("300");
        a.submitButton.performClick();
        assertEquals("物品重量需在 0.1-200 公斤之间，留空按 5 公斤计算", ShadowToast.getTextOfLatestToast());
        // An empty weight counts as 5 kg and passes, leaving only the missing quote.
        a.weightInput.setText("");
        a.submitButton.performClick();
        assertEquals("请先取得有效配送报价", ShadowToast.getTextOfLatestToast());
        settle();
        // None of the refused submits reached the server.
        assertEquals(0, server.data().getAsJsonArray("orders").size());

        // without a store profile the screen sends the merchant back
        server.stop();
        open("\"store\":{}");
        assertEquals("请先完善门店档案", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
