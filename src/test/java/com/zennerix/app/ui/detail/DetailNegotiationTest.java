/*
 * Walks order 7 through the price-change, add-on, release and cancel negotiations, with one party
 * acting and then the screen reopened as the other party to check what it offers. The order lives
 * on the test server for the whole test method, so each reopening sees what earlier steps stored.
 * serverSets patches order 7 directly to reach states the UI did not create, such as a pending
 * request coming back. Each check reads one of three things: the recorded request body, the latest
 * toast, or the visible text that text() joins one TextView per line.
 */
package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** W15 price change, W16 add-on items, W18 release request and answer, W19 cancel and cancel answers. */
@RunWith(RobolectricTestRunner.class)
public class DetailNegotiationTest extends DetailTestBase {

    /**
     * Publisher u1 and accepter w1, spliced into each seeded order; replacing u1 with s1 makes the
     * merchant s1 the publisher instead.
     */
    private static final String PARTIES = "\"publisher\":{\"openid\":\"u1\"},\"accepter\":{\"openid\":\"w1\"}";

    @Test
    public void workerProposesANewPriceOnlyWhenItDiffersAndHasAReason() throws Exception {
        // a merchant's delivery order: its publisher s1 signs in as a shop
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":100," + PARTIES.replace("u1", "s1") + "}");
        action(a, "更多");
        pick("发起改价");
        // 100 equals the seeded reward of 100, so this first submit is refused before anything is
        // sent.
        fill("新价格", "100");
        fill("改价原因", "多换一个阀门");
        clickInDialog("提交改价");
        assertEquals("新价格与当前价格相同，无需改价", toast());
        fill("新价格", "120");
        // The price 120 now passes, but a one-character reason breaks the 2–100 character rule.
        fill("改价原因", "多");
        clickInDialog("提交改价");
        assertEquals("请填写 2–100 字的改价原因", toast());
        fill("改价原因", "多换一个阀门");
        clickInDialog("提交改价");
        // Waits until order 7 holds at least one price change and returns the last, which is the
        // 120 proposal.
        JsonObject b = added("priceChanges", 0);
        assertEquals(120.0, b.get("amount").getAsDouble(), 0.001);
        assertEquals("多换一个阀门", b.get("reason").getAsString());
        awaitToast("改价单已发起，等待双方确认");
        // the proposer's own reloaded detail waits for the other side
        await(() -> screen(a).contains("状态：待对方确认"));
        // The proposer's own view shows the pending state but no agree button.
        assertFalse(screen(a).contains("同意改价"));

        a.finish();
        DetailActivity u = openAgain("s1");
        assertTrue(screen(u), screen(u).contains("金额：¥100 → ¥120\n原因：多换一个阀门\n状态：待对方确认"));
        click(u.sectionContainer, "同意改价");
        awaitToast("已确认改价");
        await(() -> screen(u).contains("状态：已同意"));
        // The price sits alone in its own TextView, hence the newlines on both sides.
        assertTrue(screen(u).contains("\n¥120\n"));

        // the merchant that published the order proposes in turn: its confirmation is the publisher's, so only the worker is asked
        action(u, "更多");
        pick("发起改价");
        fill("新价格", "130");
        fill("改价原因", "加一段楼梯");
        clickInDialog("提交改价");
        awaitToast("改价单已发起");
        u.finish();
        DetailActivity again = openAgain("s1");
        // The merchant's view has no agree button because its side counts as the publisher's,
        // which already proposed.
        assertTrue(screen(again), screen(again).contains("状态：待对方确认") && !screen(again).contains("同意改价"));
        again.finish();
        DetailActivity w = openAgain("w1");
        click(w.sectionContainer, "同意改价");
        await(() -> screen(w).contains("\n¥130\n"));
    }

    @Test
    public void userRejectsAPendingPriceChangeWithAReason() throws Exception {
        // Opening as w1 and closing at once only starts the server; the signed-in w1 then creates
        // the change through Api directly, without the dialog.
        open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":100," + PARTIES + "}").finish();
        com.zennerix.app.data.Api.createPriceChange("7", 120, "多换一个阀门");
        DetailActivity a = openAgain("u1");
        click(a.sectionContainer, "拒绝改价");
        fill("拒绝原因", "不");
        clickInDialog("确认拒绝");
        assertEquals("请填写 2–100 字的拒绝原因", toast());
        fill("拒绝原因", "价格太高了");
        clickInDialog("确认拒绝");
        // posted waits for a recorded POST whose path ends in /reject and returns its body.
        assertEquals("价格太高了", posted("/reject").get("reason").getAsString());
        awaitToast("已拒绝该改价单");
        await(() -> screen(a).contains("状态：已拒绝"));
        // A rejected change leaves the price at 100.
        assertTrue(screen(a).contains("\n¥100\n"));
    }

    @Test
    public void workerAddsAnIntegerAddOnAndWithdrawsOneUserCannotPayOnline() throws Exception {
        // Item e1 is seeded as pending, so the worker has something to withdraw later.
        String item = "\"extraItems\":[{\"id\":\"e1\",\"name\":\"清洗\",\"amount\":30,\"status\":\"pending\"}]";
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":100," + PARTIES + "," + item + "}");
        action(a, "更多");
        pick("附加服务");
        fill("项目名称", "上门费");
        // 2.5 is not a whole number, so the first Next is refused.
        fill("金额", "2.5");
        clickInDialog("下一步");
        assertEquals("金额需为 1~200 元的整数", toast());
        fill("金额", "50");
        clickInDialog("下一步");
        assertTrue(dialogText().contains("提交附加服务"));
        confirm();
        // Index 1 because e1 is already stored; this waits for the second item.
        JsonObject b = added("extraItems", 1);
        assertEquals("上门费", b.get("name").getAsString());
        assertEquals(50.0, b.get("amount").getAsDouble(), 0.001);
        awaitToast("已提交，等待用户确认支付");

        a.finish();
        DetailActivity w = openAgain("w1");
        // A withdraw button follows each pending item line, in list order.
        assertTrue(screen(w).contains("清洗：¥30（待支付）\n撤回「清洗」\n上门费：¥50（待支付）"));
        click(w.sectionContainer, "撤回「清洗」");
        confirm();
        posted("/extra-items/e1/cancel");
        awaitToast("已撤回");
        // Once e1 is withdrawn, its button is gone and only the new item keeps one.
        await(() -> screen(w).contains("清洗：¥30（已撤回）\n上门费：¥50（待支付）\n撤回「上门费」"));

        w.finish();
        DetailActivity u = openAgain("u1");
        String s = screen(u);
        assertTrue(s, s.contains("清洗：¥30（已撤回）\n上门费：¥50（待支付）") && !s.contains("支付「清洗」"));
        click(u.sectionContainer, "支付「上门费」");
        // Paying an add-on only shows a notice, and no request to a /pay path is recorded.
        assertTrue(dialogText().contains("暂未接入"));
        assertTrue(find("/pay") == null);
    }

    @Test
    public void workerAsksToReleaseAndTheUserAgreesOrRejects() throws Exception {
        DetailActivity a = open("w1", "{\"id\":\"7\",\"status\":\"doing\",\"reward\":100," + PARTIES + "}");
        action(a, "更多");
        pick("申请退单");
        // The reason comes from the list; answer then types the detail and confirms.
        pick("用户联系不上");
        answer("敲门无人应答");
        JsonObject b = posted("/orders/7/release-request");
        assertEquals("用户联系不上", b.get("reason").getAsString());
        assertEquals("敲门无人应答", b.get("detail").getAsString());
        awaitToast("退单申请已提交，等待用户回应");

        a.finish();
        DetailActivity u = openAgain("u1");
        click(u.sectionContainer, "同意退单");
        confirm();
        assertEquals("agree", posted("/orders/7/release-respond").get("decision").getAsString());
        awaitToast("已同意退单，订单已回到大厅");
        // Clearing the recorded actions makes the later find return the reject answer rather than
        // this agree.
        server.actions().clear();

        // Puts a pending release request back on order 7 so the user can answer it a second time.
        serverSets("{\"releaseRequest\":{\"status\":\"pending\",\"reason\":\"用户联系不上\"}}");
        u.reloadOrder("7");
        await(() -> screen(u).contains("师傅申请退单"));
        click(u.sectionContainer, "拒绝");
        answer("我一直在家");
        await(() -> toast().contains("已拒绝退单申请"));
        JsonObject r = find("/orders/7/release-respond").getAsJsonObject("body");
        assertEquals("reject", r.get("decision").getAsString());
        assertEquals("我一直在家", r.get("reason").getAsString());
    }

    @Test
    public void userCancelsWithAQuoteOrProposesARefundAndTheWorkerAnswers() throws Exception {
        // The quote charges a fee of 5 out of the paid 80, leaving the 75 refund that the dialog
        // must show.
        DetailActivity a = open("u1", "{\"id\":\"7\",\"status\":\"open\",\"reward\":80,\"publisher\":{\"openid\":\"u1\"},"
                + "\"cancel-quote\":{\"canCancel\":true,\"stageLabel\":\"已支付待接单\",\"responsibility\":\"用户\",\"fee\":5,"
                + "\"role\":\"user\",\"paidBase\":80,\"userRefund\":75}}");
        action(a, "取消订单");
        await(() -> dialogText().contains("取消需求"));
        String q = dialogText();
        assertTrue(q, q.contains("违约金：¥5") && q.contains("（从退款中扣除）") && q.contains("预计退款：¥75"));
        confirm();
        posted("/orders/7/cancel");
        awaitToast("订单已取消，无违约金");
        a.finish();
        DetailActivity u = openAgain("u1");
        assertTrue(screen(u).contains("已取消"));
        // A cancelled order shows no bottom-bar actions, so text() returns an empty string.
        assertEquals("", text(u.bottomBar));

        // Makes the order taken by w1, so the cancel menu offers negotiation instead of a direct
        // cancel.
        serverSets("{\"status\":\"doing\",\"accepter\":{\"openid\":\"w1\"}}");
        u.reloadOrder("7");
        await(() -> "doing".equals(u.order.status));
        action(u, "更多");
        pick("协商取消");
        pick("需求有变");
        // A refund of 90 is over the paid 80, which gives the range toast.
        answer("90");
        assertTrue(toast().contains("退款金额需在 0 ~ ¥80 之间"));
        // The flow starts again from the menu for a valid amount.
        action(u, "更多");
        pick("协商取消");
        pick("需求有变");
        answer("30");
        answer("临时出差");
        JsonObject b = posted("/orders/7/cancel-request");
        // pick matched the row by part of its text; the full row label is what gets sent.
        assertEquals("需求有变，不再需要", b.get("reason").getAsString());
        assertEquals("临时出差", b.get("note").getAsString());
        assertEquals(30.0, b.get("refund").getAsDouble(), 0.001);
        awaitToast("取消申请已提交，等待师傅回应");

        u.finish();
        DetailActivity w = openAgain("w1");
        assertTrue(screen(w).contains("提议退款：¥30"));
        click(w.sectionContainer, "拒绝");
        answer("已经在路上");
        JsonObject r = posted("/orders/7/cancel-respond");
        assertEquals("reject", r.get("decision").getAsString());
        assertEquals("已经在路上", r.get("reason").getAsString());
        awaitToast("已拒绝取消申请");
        // After the worker rejects, the agree button no longer appears.
        assertTrue(findText(w.sectionContainer, "同意取消") == null);

        // Restores a pending cancel request with a refund of 30 so the worker can agree this time.
        serverSets("{\"cancelRequest\":{\"status\":\"pending\",\"refundAmount\":30}}");
        w.reloadOrder("7");
        await(() -> findText(w.sectionContainer, "同意取消") != null);
        click(w.sectionContainer, "同意取消");
        confirm();
        await(() -> toast().contains("已同意取消"));
        // find keeps the last matching action, which is the agree answer sent after the earlier
        // reject.
        assertEquals("agree", find("/orders/7/cancel-respond").getAsJsonObject("body").get("decision").getAsString());
        w.finish();
        assertTrue(screen(openAgain("u1")).contains("已取消"));
    }
}
