/*
 * Drives the order detail screen through the publisher's and the accepter's actions and checks
 * each against the requests and data it produces. Each test opens a detail screen for a signed-in
 * openid on a seeded order, works its action bar and dialogs, then reads back what was posted or
 * stored before checking the screen's new state. Later steps in a test depend on the earlier ones,
 * because each action changes the shared order.
 */
package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zennerix.app.ui.ticket.TicketActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** W14 confirm, W20 escalate, W21 report, W22 address, W23 tip, W24 choose a quote, W25 pay, W26 e-invoice, W27 rate. */
@RunWith(RobolectricTestRunner.class)
public class DetailUserActionsTest extends DetailTestBase {

    /**
     * Makes openid u1 the publisher and w1 the accepter, so open("u1") shows the user's actions
     * and open("w1") shows the worker's.
     */
    private static final String PARTIES = "\"publisher\":{\"openid\":\"u1\"},\"accepter\":{\"openid\":\"w1\"}";

    @Test
    public void userConfirmsCompletionOrEscalatesToATicket() throws Exception {
        DetailActivity a = open("u1", "{\"id\":\"7\",\"status\":\"confirming\",\"reward\":50," + PARTIES + "}");
        // In the confirming state the user can escalate first; the reason typed in the dialog must
        // reach both the escalate body and the ticket screen that is opened next.
        action(a, "申请平台介入");
        answer("师傅没有修好就走了");
        assertEquals("师傅没有修好就走了", posted("/orders/7/escalate").get("reason").getAsString());
        awaitToast("已申请平台介入");
        Intent t = shadowOf(a).getNextStartedActivity();
        assertEquals(TicketActivity.class.getName(), t.getComponent().getClassName());
        // Builds the started ticket activity from the captured intent, so the assertion checks
        // that the reason travelled through the intent or the server, not through the detail
        // screen.
        TicketActivity tk = Robolectric.buildActivity(TicketActivity.class, t).setup().get();
        await(() -> text(tk.getWindow().getDecorView()).contains("师傅没有修好就走了"));

        // confirming completes the order: the bar now offers the done-state actions
        action(a, "确认完成");
        confirm();
        posted("/orders/7/confirm");
        await(() -> text(a.bottomBar).contains("评价师傅"));
        // The exact bar text fixes both which done-state actions appear and their order.
        assertEquals("电子发票\n申请售后\n评价师傅\n", text(a.bottomBar));
        // Escalating earlier leaves a link to the ticket on the detail screen even after
        // completion.
        assertTrue(screen(a).contains("查看处理工单 ›"));
    }

    @Test
    public void workerReportsAnIncidentAndAHallWorkerReportsTheUser() throws Exception {
        // Opens the screen as the accepter w1 while the order is in progress, which puts the
        // incident report under the more menu.
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":50," + PARTIES + "}");
        action(a, "更多");
        pick("现场报备");
        pick("用户不在现场");
        answer("等了半小时无人开门");
        // The confirm dialog restates the chosen reason before sending, so the reason is checked
        // on screen before it is checked in storage.
        assertTrue(dialogText().contains("报备：用户不在现场"));
        confirm();
        awaitToast("✅ 已提交");
        JsonObject r = server.data().getAsJsonArray("reports").get(0).getAsJsonObject();
        // An accepter's report targets the order id, whereas the hall worker's report below
        // targets the publisher's openid.
        assertEquals("7", r.get("target").getAsString());
        assertEquals("用户不在现场", r.get("reason").getAsString());
        assertEquals("等了半小时无人开门", r.get("detail").getAsString());

        // Puts the order back into the open hall with no accepter, so a third worker w2 can see it
        // and is offered the report action instead.
        serverSets("{\"status\":\"open\",\"accepter\":null}");
        a.finish();
        DetailActivity h = openAgain("w2");
        action(h, "举报");
        answer("虚");
        // A one-character report is refused with a toast and nothing is stored, which is why the
        // later await looks for exactly two reports.
        assertEquals("请填写举报内容", toast());
        answer("虚假订单信息");
        await(() -> server.data().getAsJsonArray("reports").size() == 2);
        JsonObject r2 = server.data().getAsJsonArray("reports").get(1).getAsJsonObject();
        assertEquals("u1", r2.get("target").getAsString());
        assertEquals("虚假订单信息", r2.get("detail").getAsString());
    }

    @Test
    public void userChangesTheDeliveryAddressAndRaisesTheTip() throws Exception {
        // The pickup_deliver proof mode offers a delivery address change, and an existing tip of
        // 20 sets the floor for raising the tip.
        DetailActivity a = open("u1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":50,\"proofMode\":\"pickup_deliver\","
                + "\"toLocation\":\"旧地址 1 号\",\"tip\":20," + PARTIES + "}");
        action(a, "更多");
        pick("修改送达地址");
        fill("新的送达地址", "新街口大厦 8 楼");
        fill("联系人", "小王");
        fill("联系电话", "12345");
        clickInDialog("确认修改");
        // The 5-digit phone is refused, so no address request is made and the same dialog stays
        // open for the corrected number.
        assertTrue(find("/orders/7/address") == null);
        fill("联系电话", "13900000000");
        clickInDialog("确认修改");
        JsonObject b = posted("/orders/7/address");
        assertEquals("新街口大厦 8 楼", b.get("toLocation").getAsString());
        assertEquals("13900000000", b.get("toPhone").getAsString());
        awaitToast("送达地址已修改");

        action(a, "加小费");
        // A tip of 10 is below the current 20 and is rejected as a decrease.
        answer("10");
        assertTrue(toast().contains("只能增加不能减少"));
        action(a, "加小费");
        // A tip of 300 is above the 200 ceiling, so the range message is shown instead.
        answer("300");
        assertEquals("小费需在 0~200 元之间", toast());
        action(a, "加小费");
        answer("30");
        JsonObject tip = posted("/orders/7/tip");
        assertEquals(30.0, tip.get("amount").getAsDouble(), 0.001);
        // Each tip request carries a 32-character lowercase hex requestId.
        assertTrue(tip.get("requestId").getAsString().matches("[0-9a-f]{32}"));
        awaitToast("小费已增加到 ¥30");
    }

    @Test
    public void userChoosesAQuoteAndPayingLeavesTheOrderUnpaid() throws Exception {
        // A bidding order with one quote from worker w1 at 66; the publisher has no accepter yet.
        DetailActivity a = open("u1", "{\"id\":\"7\",\"status\":\"bidding\",\"pricingMode\":\"bidding\",\"publisher\":{\"openid\":\"u1\"},"
                + "\"bids\":[{\"id\":\"b1\",\"workerId\":\"w1\",\"workerNick\":\"李师傅\",\"price\":66}]}");
        assertTrue(screen(a).contains("李师傅  ¥66"));
        click(a.sectionContainer, "选TA");
        // Choosing the quote posts to that bid's accept path under the order.
        posted("/orders/7/bids/b1/accept");
        awaitToast("已选择师傅，请完成支付");

        a.finish();
        // Reopens the order with focusPay set, the extra that sends the screen toward payment
        // straight away.
        DetailActivity p = org.robolectric.Robolectric.buildActivity(DetailActivity.class, new Intent(a, DetailActivity.class)
                .putExtra("orderId", "7").putExtra("focusPay", true)).setup().get();
        await(() -> toast().contains("订单已提交，等待接单员接单"));
        // No payment request is sent here: the toast reports the order as submitted and waiting
        // instead.
        assertTrue(find("/pay") == null);
        await(() -> p.order != null);
        assertTrue(screen(p), screen(p).contains("待支付\n订单\n¥66\n"));
        // The accepted bid's worker becomes the order's accepter, with its openid and nick.
        assertEquals("w1 李师傅", p.order.accepter.openid + " " + p.order.accepter.nick);
        assertEquals("取消订单\n去支付\n", text(p.bottomBar));
    }

    @Test
    public void userRequestsAnInvoiceAndBothSidesRate() throws Exception {
        // A done order with a 3.5 fee, which the invoice dialog must quote instead of the 50
        // reward.
        DetailActivity a = open("u1", "{\"id\":\"7\",\"status\":\"done\",\"title\":\"修灯\",\"reward\":50,\"fee\":3.5," + PARTIES + "}");
        action(a, "电子发票");
        await(() -> dialogText().contains("开票金额：平台信息服务费 ¥3.5"));
        fill("发票抬头", "张三");
        clickInDialog("提交开票申请");
        // The invoice request is stored as the first entry of the invoices collection with the
        // typed title.
        assertEquals("张三", added("invoices", 0).get("title").getAsString());
        action(a, "电子发票");
        // Opening the invoice action again shows the stored request's status instead of a new
        // form.
        await(() -> dialogText().contains("状态：开票中\n抬头：张三\n内容：信息服务费\n金额：¥3.5"));

        action(a, "评价师傅");
        clickInDialog("技术过硬");
        fill("说说这次服务", "很专业");
        clickInDialog("提交评价");
        JsonObject r = posted("/orders/7/review");
        // No star was tapped, so the posted rating is 5, the default.
        assertEquals(5, r.get("rating").getAsInt());
        assertEquals("技术过硬", r.getAsJsonArray("tags").get(0).getAsString());
        assertEquals("很专业", r.get("content").getAsString());
        awaitToast("评价成功");

        a.finish();
        // Reopens the same done order as the accepter w1, who sees the title and a separate action
        // for rating the user.
        DetailActivity w = openAgain("w1");
        assertTrue(screen(w).contains("\n修灯\n"));
        action(w, "评价用户");
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button with nothing changed posts the default rating of 5 to the
        // user-review path.
        assertEquals(5, posted("/orders/7/user-review").get("rating").getAsInt());
        awaitToast("评价成功");
    }
}
