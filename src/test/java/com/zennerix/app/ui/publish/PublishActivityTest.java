/*
 * Drives the three-step publish form. Step one picks the service; step two takes address and
 * contact; step three takes agreement, pricing mode and reward. Each submit either advances the
 * step or stops with a toast that names what is missing. One category is served, cleaning under
 * housekeeping, so openCleaning can preselect it by ids 1 and 11, and atStepThree builds on it to
 * reach the last step. The tests then check the created order on the server and the screens opened
 * next. They also cover a price warning that posts a raised reward, and filling the address from
 * recent and saved addresses.
 */
package com.zennerix.app.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ui.UserScreenTestBase;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** C13: publish a service order through the three steps; each step stops on what is missing. */
@RunWith(RobolectricTestRunner.class)
public class PublishActivityTest extends UserScreenTestBase {

    /**
     * subtypeRequired false lets step one pass without a subtype, and defaultPricingMode fixed
     * puts new orders in fixed mode unless bidding is tapped.
     */
    private static final String CATEGORIES = "\"categories\":[{\"id\":1,\"name\":\"家政\",\"children\":[{\"id\":11,"
            + "\"name\":\"日常保洁\",\"subtypeRequired\":false,\"defaultPricingMode\":\"fixed\"}]}]";

    /**
     * The majorId and subId extras preselect the category; selectedSub stays null until categories
     * load, so the wait keeps tests from submitting before step one can pass.
     */
    private PublishActivity openCleaning() throws InterruptedException {
        PublishActivity a = open(PublishActivity.class, new Intent().putExtra("majorId", 1).putExtra("subId", 11));
        await("categories", () -> a.selectedSub() != null);
        return a;
    }

    /** Steps one and two filled; on step three with the agreement ticked. */
    private PublishActivity atStepThree() throws InterruptedException {
        // Each submit moves one step; an address of at least five characters and an 11-digit phone
        // pass step two, and the agreement row is a toggle tapped once, so callers must not tap it
        // again.
        PublishActivity a = openCleaning();
        a.submitButton.performClick();
        a.addressInput.setText("淮海北路88号幸福里3栋");
        a.contactInput.setText("张三");
        a.contactPhoneInput.setText("13800000001");
        a.submitButton.performClick();
        a.findViewById(R.id.pAgreeRow).performClick();
        // step counts from 0, so 2 is the third step.
        assertEquals(2, a.step);
        return a;
    }

    @Test
    public void threeStepsThenTheOrderIsCreatedAndTheScreenCloses() throws Exception {
        serve("{" + CATEGORIES + ",\"orders\":[],\"users\":[{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"pw1234\"}]}");
        // Logs in with the phone account served above, so the new order belongs to a signed-in
        // user whose orders are opened at the end.
        com.zennerix.app.data.Api.loginWithPhone("shop", "13800000001", "pw1234");
        PublishActivity a = openCleaning();

        a.submitButton.performClick();
        assertEquals(1, a.step);
        // The empty address is rejected first, before the phone is looked at.
        a.submitButton.performClick();
        assertEquals("请填写完整的服务地址（至少5个字）", toast());
        a.addressInput.setText("淮海北路88号幸福里3栋");
        a.contactInput.setText("张三");
        // Ten digits, one short, so the phone check rejects it while the address now passes and
        // the step stays at 1.
        a.contactPhoneInput.setText("1380000000");
        a.submitButton.performClick();
        assertEquals("请填写正确的联系电话", toast());
        assertEquals(1, a.step);
        a.contactPhoneInput.setText("13800000001");
        a.submitButton.performClick();
        assertEquals(2, a.step);
        assertEquals("发布需求", a.submitButton.getText().toString());

        // On step three the agreement is checked before the price, then an empty price is rejected
        // in fixed mode.
        a.submitButton.performClick();
        assertEquals("请先勾选并同意服务协议", toast());
        a.findViewById(R.id.pAgreeRow).performClick();
        a.submitButton.performClick();
        assertEquals("请设置有效报酬", toast());
        a.priceInput.setText("80");
        // The step-three summary repeats the step-two address behind a label.
        assertTrue(screen(a), screen(a).contains("地址：淮海北路88号幸福里3栋"));
        a.submitButton.performClick();

        await("order created", () -> server.data().getAsJsonArray("orders").size() == 1);
        JsonObject o = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals(1, o.get("cat1Id").getAsInt());
        assertEquals(11, o.get("cat2Id").getAsInt());
        assertEquals("日常保洁", o.get("cat2Name").getAsString());
        assertEquals("淮海北路88号幸福里3栋", o.get("location").getAsString());
        assertEquals("张三", o.get("fromContact").getAsString());
        assertEquals("13800000001", o.get("fromPhone").getAsString());
        assertEquals(80, o.get("reward").getAsDouble(), 1e-9);
        assertEquals("fixed", o.get("pricingMode").getAsString());
        // No date was chosen, so the stored date is the default value 今天.
        assertEquals("今天", o.get("date").getAsString());
        // requestId must be a 32-character string.
        assertEquals(32, o.get("requestId").getAsString().length());
        // No images were attached, so images is stored as an empty array rather than left absent.
        assertEquals(new JsonArray(), o.get("images"));

        // payment not offered: the order goes on unpaid and the form closes shortly after
        await("published", () -> !a.progressText.isShown() && "发布需求".contentEquals(a.submitButton.getText()));
        // One simulated second lets the delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(a.isFinishing());
        // and it is among my orders, waiting for a worker
        UserOrdersActivity mine = open(UserOrdersActivity.class, new Intent().putExtra("tab", 0));
        // The new order shows in the first tab of my orders with the waiting-for-a-worker label.
        awaitText(mine, "淮海北路88号幸福里3栋");
        assertTrue(screen(mine), screen(mine).contains("待接单"));
    }

    @Test
    public void biddingEndsAtThePublishedDialogAndAPriceWarningOffersARaise() throws Exception {
        serve("{" + CATEGORIES + ",\"orders\":[]}");
        PublishActivity a = atStepThree();
        // Bidding needs no price: atStepThree sets none, yet submit succeeds and the stored order
        // has no reward.
        a.findViewById(R.id.pModeBidding).performClick();
        a.submitButton.performClick();
        await("published dialog", () -> dialogText().contains("发布成功"));
        JsonObject o = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("bidding", o.get("pricingMode").getAsString());
        assertTrue(o.get("reward") == null || o.get("reward").isJsonNull());
        assertTrue(dialogText().contains("订单号：" + o.get("id").getAsString()));
        click(dialogRoot(), "查看订单");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(com.zennerix.app.ui.detail.DetailActivity.class.getName(), detail.getComponent().getClassName());
        // View order opens DetailActivity with the new order's id under the orderId extra.
        assertEquals(o.get("id").getAsString(), detail.getStringExtra("orderId"));

        // the server warns that ¥30 is below the market: the dialog suggests ¥60, accepting it changes the reward
        server.stop();
        // Here orders is an object: the order entry is what creation returns, and its priceWarnMin
        // 60 above reward 30 triggers the warning dialog.
        serve("{" + CATEGORIES + ",\"orders\":{\"order\":{\"id\":\"O7\",\"reward\":30,\"priceWarnMin\":60},\"O7\":{\"id\":\"O7\"}}}");
        PublishActivity b = atStepThree();
        b.priceInput.setText("30");
        b.submitButton.performClick();
        await("price dialog", () -> dialogText().contains("低于市场价"));
        assertTrue(dialogText().contains("¥30"));
        // ¥90 is one of the amounts offered; confirming it posts reward 90 to O7's reward path.
        click(dialogRoot(), "¥90");
        dialogRoot().findViewById(R.id.btnConfirm).performClick();
        await("reward changed", () -> action("/api/orders/O7/reward") != null);
        assertEquals(90, action("/api/orders/O7/reward").getAsJsonObject("body").get("reward").getAsDouble(), 1e-9);
        // Once publishing ends, the button shows its label again and is enabled, then the form
        // closes after a short delay.
        await("published", () -> "发布需求".contentEquals(b.submitButton.getText()) && b.submitButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(b.isFinishing());
    }

    @Test
    public void recentAddressFillsTheFormAndTheAddressBookPickIsSentWithItsCoordinates() throws Exception {
        // recent-addresses feeds the form's first fill on open, and address a1 in the book carries
        // coordinates.
        serve("{" + CATEGORIES + ",\"orders\":[],\"me\":{"
                + "\"recent-addresses\":{\"pickup\":[{\"address\":\"人民路1号2栋\",\"contact\":\"李四\",\"phone\":\"13900000002\"}]},"
                + "\"addresses\":[{\"id\":\"a1\",\"name\":\"张三\",\"phone\":\"13800000001\",\"detail\":\"淮海北路88号幸福里3栋\",\"lat\":33.5,\"lng\":119.1}]}}");
        PublishActivity a = openCleaning();
        // The first recent pickup entry fills address, contact and phone as soon as the form
        // opens.
        await("recent address", () -> "人民路1号2栋".contentEquals(a.addressInput.getText()));
        assertEquals("李四", a.contactInput.getText().toString());
        assertEquals("13900000002", a.contactPhoneInput.getText().toString());

        // One submit reaches step two, where the address history button lives.
        a.submitButton.performClick();
        a.findViewById(R.id.pAddrHistory).performClick();
        assertTrue(dialogText().contains("人民路1号2栋（李四 13900000002）"));
        // The manage entry starts AddressesActivity for a result; the test builds that activity
        // from the captured intent and hands its result back.
        click(dialogRoot(), "管理常用地址\n新增 / 编辑 / 删除收藏地址");
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(com.zennerix.app.ui.address.AddressesActivity.class.getName(), started.intent.getComponent().getClassName());
        com.zennerix.app.ui.address.AddressesActivity book = org.robolectric.Robolectric
                .buildActivity(com.zennerix.app.ui.address.AddressesActivity.class, started.intent).setup().get();
        awaitText(book, "淮海北路88号幸福里3栋");
        click(book, "淮海北路88号幸福里3栋");
        // Only the address is replaced by the book pick; the contact stays 李四 from the recent
        // entry, as the last assertion confirms.
        shadowOf(a).receiveResult(started.intent, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("淮海北路88号幸福里3栋", a.addressInput.getText().toString());

        a.submitButton.performClick();
        a.findViewById(R.id.pAgreeRow).performClick();
        a.priceInput.setText("50");
        a.submitButton.performClick();
        await("order created", () -> server.data().getAsJsonArray("orders").size() == 1);
        JsonObject o = server.data().getAsJsonArray("orders").get(0).getAsJsonObject();
        assertEquals("淮海北路88号幸福里3栋", o.get("location").getAsString());
        // The coordinates 33.5 and 119.1 come from book entry a1 and travel with the picked
        // address into the order.
        assertEquals(33.5, o.get("lat").getAsDouble(), 1e-9);
        assertEquals(119.1, o.get("lng").getAsDouble(), 1e-9);
        assertEquals("李四", o.get("fromContact").getAsString());
    }
}
