/*
 * Drives the worker shop and claim screens against a served JSON fixture and checks what they
 * render and send. The shared SHOP fragment is spliced into both fixtures, so its active policy p1
 * and expired policy p0 appear in both tests. The claim test also adds one approved claim, so the
 * record list starts non-empty. Each test builds the activity and waits for the asynchronous load
 * to show text. It then clicks and checks either the posted requests or the stored server data.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.request.WorkerStandIn;

/** Worker shop listing (W42) and filing an insurance claim against an active policy (W43). */
@RunWith(RobolectricTestRunner.class)
public class ClaimActivityTest extends WorkerStandIn {

    /**
     * Two policies let the claim screen's filter be checked: p1 is active with qty 3, and p0 is
     * expired and must not be offered.
     */
    private static final String SHOP = "\"shop\":{\"list\":[{\"id\":\"i1\"}],"
            + "\"items\":[{\"id\":\"i1\",\"name\":\"单笔意外险\",\"desc\":\"每单保障\",\"price\":\"1.5\"}],"
            + "\"policies\":[{\"id\":\"p1\",\"status\":\"active\",\"productName\":\"月度意外险\",\"type\":\"single\",\"qty\":3},"
            + "{\"id\":\"p0\",\"status\":\"expired\",\"productName\":\"旧保单\",\"type\":\"single\",\"qty\":0}]}";

    @Test
    public void shopListsItemsAndPoliciesAndBuyPosts() throws Exception {
        // The fragment is wrapped under worker, so the shop data sits at worker.shop in the served
        // data.
        serve("{\"worker\":{" + SHOP + "}}");
        ShopActivity a = Robolectric.buildActivity(ShopActivity.class).setup().get();
        await("shop", () -> text(a.container).contains("单笔意外险"));
        String shown = text(a.container);
        assertTrue(shown, shown.contains("¥1.5") && shown.contains("我的保单") && shown.contains("月度意外险"));
        // One click buys a single unit, so exactly one request to item i1's buy path is expected,
        // with qty 1 in its body.
        click(a.container, "购买");
        await("bought", () -> posted("/worker/shop/i1/buy").size() == 1);
        assertEquals(1, posted("/worker/shop/i1/buy").get(0).getAsJsonObject("body").get("qty").getAsInt());
    }

    @Test
    public void claimNeedsActivePolicyThenSubmits() throws Exception {
        // The approved claim carries an auditNote so the list can be checked for the platform
        // remark; its status approved is expected to display as 待打款.
        serve("{\"worker\":{" + SHOP + ",\"insurance\":{\"claims\":[{\"policyName\":\"月度意外险\",\"amount\":120,"
                + "\"status\":\"approved\",\"reason\":\"摔伤\",\"orderId\":\"o7\",\"ts\":1700000000000,\"auditNote\":\"材料齐全\"}]}}}");
        ClaimActivity a = Robolectric.buildActivity(ClaimActivity.class).setup().get();
        await("policies and records", () -> text(a.policyContainer).contains("月度意外险") && text(a.claimListContainer).contains("待打款"));
        // The expired policy p0 must not be offered for a claim.
        assertFalse(text(a.policyContainer).contains("旧保单"));
        // A single-type policy with qty 3 renders with its type label and 3 remaining orders.
        assertTrue(text(a.policyContainer).contains("单笔险 · 剩余 3 单"));
        assertTrue(text(a.claimListContainer).contains("平台：材料齐全"));

        // Validation runs in order: with no policy chosen the first toast fires, and once a policy
        // is chosen an amount of 0 is rejected, so an amount has to be above zero.
        a.submitButton.performClick();
        assertTrue(toasts().contains("请先选择生效保单"));
        click(a.policyContainer, "月度意外险");
        a.orderNoInput.setText("o9");
        a.accidentTypeInput.setText("划伤");
        a.descriptionInput.setText("搬运时被玻璃划伤");
        a.amountInput.setText("0");
        a.submitButton.performClick();
        assertTrue(toasts().contains("请填写有效赔付金额"));
        a.amountInput.setText("300");
        a.submitButton.performClick();
        await("claim submitted", () -> toasts().contains("✅ 理赔申请已提交，等待保险公司核定"));
        // the records reload and show the new claim under its policy's name, with its accident type and order
        await("new claim listed", () -> text(a.claimListContainer).contains("月度意外险 · ¥300\n待审核\n划伤 · 订单 o9 · "));
        // The earlier approved claim stays listed under its own status label next to the new one.
        assertTrue(text(a.claimListContainer).contains("月度意外险 · ¥120\n待打款\n摔伤 · 订单 o7 · "));
        // No raw JSON quote may leak into the rendered records.
        assertFalse(text(a.claimListContainer).contains("\""));
        // The fixture held one claim at index 0, so the submitted claim is expected at index 1;
        // its policyId comes from the tapped policy, while the list shows the policy's name.
        JsonObject claim = server.data().getAsJsonObject("worker").getAsJsonObject("insurance").getAsJsonArray("claims")
                .get(1).getAsJsonObject();
        assertEquals("p1", claim.get("policyId").getAsString());
        assertEquals("搬运时被玻璃划伤", claim.get("description").getAsString());
        assertEquals(300, claim.get("amount").getAsInt());
    }
}
