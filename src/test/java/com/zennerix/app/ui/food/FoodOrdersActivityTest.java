/*
 * Checks the food orders list and the action each order status offers, driving real dialogs and
 * reading back the requests sent. A seed holds one order per status for the signed-in user u1. The
 * helpers find the buttons in a row and the first text field in a dialog.
 */
package com.zennerix.app.ui.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.ui.UserScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C17: my food orders — each status offers its actions: pay, cancel, refund, confirm receipt, review. */
@RunWith(RobolectricTestRunner.class)
public class FoodOrdersActivityTest extends UserScreenTestBase {

    /**
     * ME is a placeholder that replace swaps for the food business type and the publisher u1 in
     * every order, so all five orders belong to the signed-in user.
     */
    private static final String SEED = ("{" + users("") + ",\"orders\":["
            + "{\"id\":\"F1\",ME,\"status\":\"unpaid\",\"payable\":25,\"food\":{\"shopName\":\"老王面馆\",\"items\":[{\"name\":\"牛肉面\",\"qty\":2}]}},"
            + "{\"id\":\"F2\",ME,\"status\":\"pending\",\"payable\":18,\"food\":{\"shopName\":\"川味小厨\"}},"
            + "{\"id\":\"F3\",ME,\"status\":\"accepted\",\"payable\":30,\"food\":{\"shopName\":\"粥铺\"}},"
            + "{\"id\":\"F5\",ME,\"status\":\"delivering\",\"payable\":9,\"food\":{\"shopName\":\"烧烤\"}},"
            + "{\"id\":\"F4\",ME,\"status\":\"done\",\"payable\":12,\"food\":{\"shopName\":\"饺子馆\"}}],"
            + "\"app\":{\"features\":{\"features\":{\"order_pay\":{\"state\":\"enabled\"}}}}}").replace("ME", "\"bizType\":\"food\",\"publisher\":{\"openid\":\"u1\"}");

    /**
     * Finds a row by its order-number text, then searches the row's action buttons, which share a
     * parent with the food_order_action view, for a visible one with the label. It fails with the
     * whole screen text so a missing action is easy to diagnose.
     */
    private static View actionOf(FoodOrdersActivity a, String orderId, String label) {
        screen(a);
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.orders_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (!("订单号 " + orderId).contentEquals(((android.widget.TextView) row.findViewById(R.id.food_order_id)).getText())) continue;
            android.view.ViewGroup actions = (android.view.ViewGroup) row.findViewById(R.id.food_order_action).getParent();
            for (int k = 0; k < actions.getChildCount(); k++) {
                View v = actions.getChildAt(k);
                if (v.getVisibility() == View.VISIBLE && label.contentEquals(((android.widget.TextView) v).getText())) return v;
            }
        }
        throw new AssertionError("no 「" + label + "」 on order " + orderId + " in\n" + screen(a));
    }

    @Test
    public void cancelRefundConfirmAndReview() throws Exception {
        serve(SEED);
        signIn();
        FoodOrdersActivity a = open(FoodOrdersActivity.class, new Intent());
        awaitText(a, "老王面馆");
        String s = screen(a);
        assertTrue(s, s.contains("老王面馆\n待支付\n牛肉面×2\n¥25"));
        assertTrue(s, s.contains("饺子馆\n已完成"));

        actionOf(a, "F1", "取消订单").performClick();
        // An unpaid order's cancel dialog promises no charge, while the pending order's dialog
        // below promises a refund.
        assertTrue(dialogText().contains("取消后不会产生任何扣款，确定取消？"));
        click(dialogRoot(), "取消订单");
        awaitToast("订单已取消");
        actionOf(a, "F2", "取消订单").performClick();
        assertTrue(dialogText().contains("商家尚未接单，取消后支付款将按原支付渠道退回。确定取消？"));
        click(dialogRoot(), "取消订单");
        awaitToast("订单已取消，退款将按支付机构结果原路退回");
        // A plain cancel sends the fixed reason the code expects, "用户取消".
        assertEquals("用户取消", action("/api/food/orders/F2/cancel").getAsJsonObject("body").get("reason").getAsString());

        actionOf(a, "F3", "申请退款").performClick();
        View d = dialogRoot();
        ((EditText) d.findViewById(R.id.searchEdit)).setText("等待时间太长");
        d.findViewById(R.id.modalConfirm).performClick();
        awaitToast("已提交退款申请，商家处理后按原支付渠道退款");
        assertEquals("等待时间太长", action("/api/food/orders/F3/cancel").getAsJsonObject("body").get("reason").getAsString());

        actionOf(a, "F5", "确认收货").performClick();
        awaitToast("已确认收货，订单完成");
        // the list reloads with the order done
        awaitText(a, "烧烤\n已完成");

        actionOf(a, "F4", "评价").performClick();
        View r = dialogRoot();
        assertTrue(dialogText().contains("饺子馆 · 你的评价会帮助其他顾客"));
        android.view.ViewGroup stars = (android.view.ViewGroup) find(r, "★").getParent();
        // Child index 3 is the fourth star, giving a rating of 4.
        stars.getChildAt(3).performClick();
        click(r, "分量足");
        click(r, "准时送达");
        // Clicking this tag a second time unselects it, so only the on-time tag is sent.
        click(r, "分量足");
        ((EditText) findEdit(r)).setText(" 面有点坨 ");
        click(r, "提交评价");
        awaitToast("评价已提交，感谢你的反馈");
        // The content is sent trimmed and the tags hold only the one still selected.
        assertEquals(JsonParser.parseString("{\"rating\":4,\"content\":\"面有点坨\",\"tags\":[\"准时送达\"]}"),
                action("/api/food/orders/F4/review").get("body"));

        FoodOrdersActivity b = open(FoodOrdersActivity.class, new Intent());
        awaitText(b, "饺子馆");
        s = screen(b);
        assertTrue(s, s.contains("老王面馆\n已取消") && s.contains("川味小厨\n已取消") && s.contains("粥铺\n退款处理中"));
        // After a review the done order no longer offers the review action after its order number.
        assertTrue(s, s.contains("饺子馆\n已完成\n¥12\n订单号 F4\n") && !s.contains("订单号 F4\n评价"));
    }

    @Test
    public void payIsRefusedWhileHiddenAndAnswersUnpaidWhenOffered() throws Exception {
        serve(SEED);
        signIn();
        FoodOrdersActivity a = open(FoodOrdersActivity.class, new Intent());
        awaitText(a, "老王面馆");
        actionOf(a, "F1", "去支付").performClick();
        // Before the features are loaded, pay is refused with a toast and no sheet opens, so the
        // dialog text is empty.
        assertEquals("官方在线支付尚未接入，订单暂无法支付；可取消后稍后再试", toast());
        assertEquals("", dialogText());

        loadFeatures();
        actionOf(a, "F1", "去支付").performClick();
        String sheet = dialogText();
        assertTrue(sheet, sheet.contains("确认支付\n¥25.00"));
        click(dialogRoot(), "确认支付");
        awaitToast("支付未完成，订单仍为待支付");
        JsonObject pay = action("/api/orders/F1/pay");
        assertEquals(25, pay.getAsJsonObject("body").get("amount").getAsDouble(), 1e-9);
        // Confirming the sheet sends a pay request but the order stays unpaid in storage, and the
        // sheet remains open.
        assertEquals("unpaid", item("F1", "orders").get("status").getAsString());
        assertTrue(dialogText().contains("确认支付"));
        // A failed payment does not cancel the order.
        assertNull(action("/api/food/orders/F1/cancel"));
    }

    @Test
    public void anEmptyListAfterAFailedLoadShowsTheEmptyState() throws Exception {
        serve("{" + users("") + ",\"_errors\":{\"GET /api/food/orders\":{\"status\":503,\"msg\":\"服务繁忙\"}}}");
        signIn();
        FoodOrdersActivity a = open(FoodOrdersActivity.class, new Intent());
        awaitText(a, "外卖订单加载失败\n服务繁忙\n重新加载");

        server.stop();
        serve("{" + users("") + "}");
        // Signs in again because the new server replaced the earlier one.
        signIn();
        a.retryView.performClick();
        awaitText(a, "还没有外卖订单\n去外卖首页挑选喜欢的商家吧");
        // With an empty list the retry control is hidden.
        assertEquals(View.GONE, a.retryView.getVisibility());
    }

    /**
     * Searches depth-first and returns the first EditText found, or null when there is none.
     */
    private static View findEdit(View v) {
        if (v instanceof EditText) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View t = findEdit(((android.view.ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }
}
