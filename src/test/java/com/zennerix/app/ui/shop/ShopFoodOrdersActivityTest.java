/*
 * Tests the merchant food-order queue against a fake server seeded with orders of shop fs1 and
 * twenty done ones. It covers tab counts, paging, status tabs and keyword search, and a live
 * food_order push that reloads the queue and shows a banner while other events are ignored. It
 * also covers reject, accept with a prep time, ready and refund decisions, each posting its
 * action, and the detail dialog's settlement. userSees switches to customer u2 to check a change
 * from her side, after which the test restores the shop session.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodOrdersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.zennerix.app.data.Live;

import java.util.Date;

import live.LiveEventFilter;

/** M21-M24: the food-order queue, acting on orders, refunds and an order's settlement. */
@RunWith(RobolectricTestRunner.class)
public class ShopFoodOrdersActivityTest extends ShopScreenBase {

    // food orders of the merchant's shop fs1 (bizType and shopId added to each below); FO20260002 and FO20260004 are the customer u2's
    private static final String ORDERS = "{\"users\":[{\"id\":\"u2\",\"phone\":\"13900000002\",\"role\":\"user\",\"password\":\"pw\"}],\"orders\":["
            + "{\"id\":\"FO20260001\",\"status\":\"pending\",\"items\":[{\"name\":\"牛肉面\",\"qty\":2}],"
            + "\"toContact\":\"王先生\",\"toPhone\":\"13800001111\",\"toAddress\":\"人民路 8 号\",\"payable\":36,"
            + "\"commission\":3.6,\"merchantReceivable\":32.4,\"createdAt\":1765900000000},"
            + "{\"id\":\"FO20260004\",\"status\":\"pending\",\"publisher\":{\"openid\":\"u2\"}},"
            + "{\"id\":\"FO20260002\",\"status\":\"accepted\",\"publisher\":{\"openid\":\"u2\"},\"items\":[{\"name\":\"炒饭\",\"qty\":1}]},"
            + "{\"id\":\"FO20260003\",\"status\":\"accepted\",\"refundStatus\":\"pending\",\"items\":[{\"name\":\"汤\",\"qty\":1}]},"
            + "{\"id\":\"FO20260005\",\"status\":\"accepted\",\"refundStatus\":\"pending\"}MORE]}";

    private ActivityController<ShopFoodOrdersActivity> controller;
    private ShopFoodOrdersActivity act;

    @Before
    public void clearLive() {
        // The flag is static and outlives a test, so it is cleared before and after each one.
        LiveEventFilter.started = false;
    }

    @After
    @Override
    public void stopServer() {
        // The activity is destroyed before the server stops, so it no longer calls a server that
        // is gone.
        if (controller != null) controller.pause().stop().destroy();
        super.stopServer();
        // with the server gone the live feed stops at once
        Live.get().stop();
        LiveEventFilter.started = false;
    }

    private void open() throws Exception {
        // 25 orders: 20 fill page 1, the last 5 done ones page 2
        StringBuilder done = new StringBuilder();
        // Ids FD10 to FD29 give twenty done orders, which with the five named ones make the 25.
        for (int i = 10; i < 30; i++) done.append(",{\"id\":\"FD").append(i).append("\",\"status\":\"done\"}");
        // Every order object, whose id starts with F, gets bizType food and shopId fs1; the user
        // entry u2 does not.
        serve(ORDERS.replace("MORE", done).replace("{\"id\":\"F", "{\"bizType\":\"food\",\"shopId\":\"fs1\",\"id\":\"F"));
        controller = Robolectric.buildActivity(ShopFoodOrdersActivity.class, new Intent()).setup();
        act = controller.get();
        waitFor("order cards", () -> texts(act.contentLayout).contains("#20260001"));
    }

    /** Signs the customer in and reopens her food orders until order id shows status. */
    private FoodOrdersActivity userSees(String id, String status) throws Exception {
        // Logging in as u2 replaces the session, so callers restore the shop session afterwards.
        Api.loginWithPhone("user", "13900000002", "pw");
        FoodOrdersActivity f = Robolectric.buildActivity(FoodOrdersActivity.class).setup().get();
        // Finds the text 订单号 plus the id and retries until its parent also shows the status.
        waitFor(id + " " + status, () -> find(laidOut(f.getWindow().getDecorView()), "订单号 " + id).stream()
                .anyMatch(t -> texts((View) t.getParent()).contains(status)));
        return f;
    }

    private View card(String id) {
        // Cards show the id without its FO prefix, so FO20260001 appears as #20260001; the card is
        // that text's grandparent.
        return (View) find(act.contentLayout, "#" + id).get(0).getParent().getParent();
    }

    @Test
    public void queueShowsCountsPagesFiltersAndSearches() throws Exception {
        open();
        String tabs = texts(act.tabLayout);
        // Pending orders are FO20260001 and FO20260004 (2), and accepted ones are 0002, 0003 and
        // 0005 (3). Of those, 0003 and 0005 have a pending refund (2).
        assertTrue(tabs, tabs.contains("待接单 2") && tabs.contains("备餐中 3") && tabs.contains("退款申请 2"));
        String list = texts(act.contentLayout);
        assertTrue(list, list.contains("牛肉面×2") && list.contains("王先生 13800001111\n人民路 8 号"));
        assertTrue(list, list.contains("拒单\n接单") && list.contains("出餐完成") && list.contains("拒绝退款\n同意退款"));

        // the next page is appended, and with the last page loaded "加载更多" goes
        assertTrue(find(act.contentLayout, "#FD29").isEmpty());
        click(act.contentLayout, "加载更多");
        waitFor("page 2", () -> !find(act.contentLayout, "#FD29").isEmpty());
        assertEquals(2, act.currentPage);
        // 20 cards from page 1 plus 5 from page 2.
        assertEquals(25, act.contentLayout.getChildCount());

        // a tab restarts at page 1 and is the one highlighted
        click(act.tabLayout, "待接单 2");
        // Only the two pending orders remain after the tab reloads page 1.
        waitFor("page 1 again", () -> act.contentLayout.getChildCount() == 2);
        assertEquals("pending", act.statusFilter);
        assertEquals(Typeface.BOLD, find(act.tabLayout, "待接单 2").get(0).getTypeface().getStyle());

        // search: the typed keyword is kept, narrows page 1 to the orders holding it and prefills the next search
        act.findViewById(2131230971).performClick();
        // The surrounding spaces are trimmed before the keyword is kept.
        field(dialogView(), 0).setText(" 王先生 ");
        pressPositive();
        assertEquals("王先生", act.searchKeyword);
        // Only FO20260001 has 王先生 as its contact.
        waitFor("narrowed", () -> act.contentLayout.getChildCount() == 1 && !find(act.contentLayout, "#20260001").isEmpty());
        assertEquals(1, act.currentPage);
        act.findViewById(2131230971).performClick();
        assertEquals("王先生", field(dialogView(), 0).getText().toString());
    }

    @Test
    public void liveFoodEventReloadsAndShowsTheBanner() throws Exception {
        open();
        View decor = act.getWindow().getDecorView();
        JsonObject chat = new JsonObject();
        chat.addProperty("ev", "chat");
        chat.addProperty("title", "聊天消息");
        // The chat event is pushed first and must not produce a banner.
        server.push(chat);
        JsonObject ev = new JsonObject();
        ev.addProperty("ev", "food_order");
        ev.addProperty("title", "新订单 #0004");
        server.push(ev);
        waitFor("banner", () -> texts(decor).contains("新订单 #0004"));
        String shown = texts(decor);
        // The banner pairs the event title with a fixed prompt to accept the order.
        assertTrue(shown, shown.contains("收到新订单，请尽快接单"));
        assertFalse(shown, shown.contains("聊天消息"));
    }

    @Test
    public void rejectAndPromiseTimePostTheirActionsAndAReadyOrderShowsWhoMarkedIt() throws Exception {
        open();
        click(act.contentLayout, "拒单");
        // The first reason, 菜品已售罄, is what the request body must carry.
        choose(0);
        waitFor("reject", () -> lastAction("/api/merchant/orders/FO20260001/reject") != null);
        assertEquals("菜品已售罄", lastAction("/api/merchant/orders/FO20260001/reject")
                .getAsJsonObject("body").get("reason").getAsString());
        waitFor("toast", () -> "已拒单，用户全额退款；商家责任已记录".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("reloaded", () -> texts(card("20260001")).contains("已取消"));

        // "其他原因…" asks for the reason; an empty one is refused before any request
        click(act.contentLayout, "拒单");
        choose(4);
        pressPositive();
        assertEquals("请填写拒单原因", ShadowToast.getTextOfLatestToast());
        settle();
        // Only the first reject was recorded, so the empty reason never reached the server.
        assertEquals(1, server.actions().size());

        // FO20260001 is now cancelled, so the first 接单 belongs to FO20260004.
        click(act.contentLayout, "接单");
        choose(2);
        waitFor("accept", () -> lastAction("/api/merchant/orders/FO20260004/accept") != null);
        // The third choice posts a prep time of 20 minutes.
        assertEquals(20, lastAction("/api/merchant/orders/FO20260004/accept").getAsJsonObject("body").get("prepMinutes").getAsInt());
        waitFor("toast", () -> "已接单，承诺 20 分钟出餐".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("reloaded", () -> texts(card("20260004")).contains("备餐中"));
        userSees("FO20260004", "商家备餐中");
        // Restores the merchant session that userSees replaced.
        Api.restoreSession("shop");

        // The first 出餐完成 button now belongs to FO20260004, ahead of the other accepted orders.
        click(act.contentLayout, "出餐完成");
        waitFor("ready", () -> lastAction("/api/merchant/orders/FO20260004/ready") != null);
        assertEquals("app", lastAction("/api/merchant/orders/FO20260004/ready").getAsJsonObject("body").get("source").getAsString());
        waitFor("toast", () -> "已出餐，等待骑手取餐".equals(ShadowToast.getTextOfLatestToast()));

        // the reloaded order waits for its rider, and its detail shows when and by whom it was made ready
        waitFor("reloaded", () -> texts(card("20260004")).contains("待取餐"));
        card("20260004").performClick();
        waitFor("detail", () -> dialogShows("出餐："));
        // FO20260004 is the second order in the served list, and its readyAt is formatted through
        // the screen's own timeFormat.
        long readyAt = data("orders").getAsJsonArray().get(1).getAsJsonObject().get("readyAt").getAsLong();
        String detail = texts(dialogView());
        assertTrue(detail, detail.contains("\n出餐：" + act.timeFormat.format(new Date(readyAt)) + "（商家出餐）\n"));
        userSees("FO20260004", "待配送");
    }

    @Test
    public void refundIsRefusedWithAReasonOrAgreed() throws Exception {
        open();
        // FO20260003 holds the first 拒绝退款 button in the list.
        String path = "/api/merchant/orders/FO20260003/refund";
        click(act.contentLayout, "拒绝退款");
        // Confirming with an empty reason only prompts and sends nothing.
        pressPositive();
        assertEquals("请填写拒绝原因", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(lastAction(path));

        click(act.contentLayout, "拒绝退款");
        field(dialogView(), 0).setText("已开始备餐");
        pressPositive();
        waitFor("refuse", () -> lastAction(path) != null);
        JsonObject body = lastAction(path).getAsJsonObject("body");
        assertEquals("reject", body.get("action").getAsString());
        assertEquals("已开始备餐", body.get("reason").getAsString());
        waitFor("toast", () -> "已拒绝退款".equals(ShadowToast.getTextOfLatestToast()));
        // reloaded, the order is back to preparing without the refund badge and buttons
        waitFor("refused", () -> texts(card("20260003")).contains("备餐中"));
        assertFalse(texts(card("20260003")).contains("退款"));

        // With 0003 refused, the first 同意退款 belongs to FO20260005.
        click(act.contentLayout, "同意退款");
        assertTrue(texts(dialogView()).contains("同意退款"));
        pressPositive();
        waitFor("agree", () -> lastAction("/api/merchant/orders/FO20260005/refund") != null);
        assertEquals("agree", lastAction("/api/merchant/orders/FO20260005/refund").getAsJsonObject("body").get("action").getAsString());
        waitFor("toast", () -> "已同意退款".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("cancelled", () -> texts(card("20260005")).contains("已取消"));
        assertFalse(texts(card("20260005")).contains("退款"));

        // the customer asks a refund on her paid order in preparation; the merchant finds it under 退款申请 and agrees
        click(userSees("FO20260002", "商家备餐中").getWindow().getDecorView(), "申请退款");
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        field(d, 0).setText("等太久");
        click(d, "确定");
        // The customer's refund request goes through her own cancel endpoint.
        waitFor("refund asked", () -> lastAction("/api/food/orders/FO20260002/cancel") != null);
        Api.restoreSession("shop");
        click(act.tabLayout, "退款申请");
        // With 0003 and 0005 settled, FO20260002 is the only pending refund left.
        waitFor("listed", () -> act.contentLayout.getChildCount() == 1 && !find(act.contentLayout, "#20260002").isEmpty());
        click(act.contentLayout, "同意退款");
        pressPositive();
        waitFor("agreed", () -> lastAction("/api/merchant/orders/FO20260002/refund") != null);
        // After the merchant agrees, the customer sees the order cancelled.
        userSees("FO20260002", "已取消");
    }

    @Test
    public void orderDetailShowsTheSettlement() throws Exception {
        open();
        card("20260001").performClick();
        waitFor("detail", () -> dialogShows("对账单"));
        String detail = texts(dialogView());
        assertTrue(detail, detail.contains("订单明细") && detail.contains("菜品：牛肉面×2"));
        // the settlement is the stand-in's bill of the paid food order, from its own amounts: 实付 is what the card shows
        assertTrue(detail, detail.contains("对账单\n用户实付：36.00\n商家 · 应收：32.40\n平台 · 佣金：3.60\n分账合计（已对平）：36.00"));
        // No rider has taken the order yet.
        assertTrue(detail, detail.contains("骑手：待接单"));

        // a test order that was closed shows no receivable and no shares
        JsonObject closed = new JsonObject();
        closed.addProperty("status", "closed");
        closed.addProperty("sandbox", true);
        // A closed sandbox order shows the note that nothing was charged and nothing is receivable
        // or shared.
        ShopFoodOrdersActivity.showOrderDetail(act, closed, new JsonObject());
        assertTrue(texts(dialogView()).contains("模拟通道测试单已关闭，未发生真实扣款，无应收、无分账"));

        // an order on its way names the rider that the platform assigned
        JsonObject delivering = new JsonObject();
        delivering.addProperty("rider", "刘师傅");
        // With a rider field set, the detail names that rider.
        ShopFoodOrdersActivity.showOrderDetail(act, delivering, new JsonObject());
        assertTrue(texts(dialogView()).contains("骑手：刘师傅"));
    }
}
