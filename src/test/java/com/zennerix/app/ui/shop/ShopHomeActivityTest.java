/*
 * Checks the merchant workbench: the counts and day figures drawn from the merchant's delivery
 * orders, the recent-order list, the pending badge and food figures, and the open/closed switch.
 * open seeds the server and waits for the loading view to hide, which marks the day figures as
 * loaded. The badge and the food figures arrive later, so they are awaited separately.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M6-M7: the workbench's day figures, recent orders and pending badge; opening and closing the store. */
@RunWith(RobolectricTestRunner.class)
public class ShopHomeActivityTest extends ShopScreenBase {

    private ShopHomeActivity open(String seed) throws Exception {
        serve(seed);
        ShopHomeActivity a = Robolectric.buildActivity(ShopHomeActivity.class, new Intent()).setup().get();
        waitFor("day figures", () -> a.loadingView.getVisibility() == View.GONE);
        return a;
    }

    @Test
    public void workbenchCountsTodaysOrdersAndShowsRecentRowsBadgeAndFoodStats() throws Exception {
        long now = System.currentTimeMillis();
        // MINE from the orders test is prefixed to each delivery order in the seed.
        String m = ShopOrdersActivityTest.MINE;
        // The 150 food orders push the pending badge past its limit; they do not enter the
        // delivery counts or day figures.
        ShopHomeActivity a = open("{\"merchant\":{\"store\":{\"profile\":{\"shopName\":\"老王面馆\"}},"
                + "\"dashboard\":{\"stats\":{\"todayPaidOrders\":4,\"todayIncome\":88.5}}},\"orders\":["
                // 150 food orders wait in the shop's queue
                + String.join("", java.util.Collections.nCopies(150, "{\"bizType\":\"food\",\"shopId\":\"fs1\",\"status\":\"pending\"},"))
                + "{" + m + "\"id\":\"d1\",\"status\":\"open\",\"ts\":" + now + ",\"title\":\"鲜花\",\"toLocation\":\"人民路 8 号\",\"reward\":8,"
                + "\"shopBreakdown\":{\"goodsAmount\":100,\"costAmount\":30},\"fromShop\":{\"posterFee\":5}},"
                + "{" + m + "\"id\":\"d2\",\"status\":\"doing\",\"ts\":" + now + ",\"reward\":10,\"shopBreakdown\":{\"goodsAmount\":50}},"
                + "{" + m + "\"id\":\"d3\",\"status\":\"done\",\"ts\":" + (now - 3 * 86400000L) + ",\"doneAt\":" + now + ",\"reward\":6},"
                + "{" + m + "\"id\":\"d4\",\"status\":\"unpaid\",\"ts\":" + now + ",\"reward\":9,\"shopBreakdown\":{\"goodsAmount\":70}}]}");
        // d1 (open) counts as pending, d2 as doing and d3 as done, while the unpaid d4 counts in
        // none of them.
        assertEquals("1", a.pendingCountText.getText().toString());
        assertEquals("1", a.doingCountText.getText().toString());
        assertEquals("1", a.doneCountText.getText().toString());
        // d1 and d2 count today; the unpaid d4 and d3 (created days ago) do not
        assertEquals("2 单", a.todayOrdersText.getText().toString());
        // Income is the goods amounts of d1 and d2, 100 + 50 = 155. Cost is d1's 30, rewards are 8
        // + 10 = 18, and profit is 155 - 30 - 18 = 107. The poster fee of 5 enters none of these
        // figures.
        assertEquals("¥155.00", a.todayIncomeText.getText().toString());
        assertEquals("-¥30.00", a.todayCostText.getText().toString());
        assertEquals("-¥18.00", a.todayRewardText.getText().toString());
        assertEquals("¥107.00", a.todayProfitText.getText().toString());
        String recent = texts(a.recentOrdersList);
        assertTrue(recent, recent.contains("鲜花\n待接单\n") && recent.contains("人民路 8 号 · 配送费 ¥8.00"));
        // The unpaid d4 is left out of the recent list, so its ¥9.00 fee never shows; d2 has no
        // title and reads as a plain delivery order.
        assertTrue(recent, recent.contains("配送单\n服务进行中") && !recent.contains("¥9.00"));
        assertEquals("老王面馆", a.shopNameText.getText().toString());

        TextView badge = a.findViewById(R.id.badgeDispatch);
        waitFor("badge and food stats", () -> badge.getVisibility() == View.VISIBLE
                && a.foodStatsText.getText().toString().startsWith("今日外卖 4"));
        // The 150 pending food orders exceed 99 and show as 99+. The food line takes its 4 orders
        // and ¥88.50 from the dashboard stats, not from that queue.
        assertEquals("99+", badge.getText().toString());
        assertEquals("今日外卖 4 单 · 应收 ¥88.50", a.foodStatsText.getText().toString());

        // a recent row opens the delivery-order list
        ((View) a.recentOrdersList.getChildAt(0)).performClick();
        assertEquals(ShopOrdersActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrFailingLoadsShowTheirPlaceholders() throws Exception {
        ShopHomeActivity a = open("{\"merchant\":{\"store\":{},\"dashboard\":{}},"
                + "\"_errors\":{\"GET /api/merchant/dashboard\":{\"status\":500,\"code\":\"E\",\"msg\":\"x\"}}}");
        // With no orders, the list holds only its placeholder row.
        assertEquals("暂无配送单，到「我的」发配送单\n", texts(a.recentOrdersList));
        // The failing dashboard request turns the food line into its unavailable text and keeps
        // the badge hidden.
        waitFor("food stats fail", () -> "今日外卖数据暂不可用".contentEquals(a.foodStatsText.getText()));
        assertEquals(View.GONE, a.findViewById(R.id.badgeDispatch).getVisibility());
        // no store profile yet
        assertEquals("尚未建档", a.shopNameText.getText().toString());
        // Without an open flag, the store shows as resting.
        assertEquals("休息中", a.operatingStatus.getText().toString());
    }

    @Test
    public void closingTheStoreTellsTheMerchantAndTheReloadShowsItClosed() throws Exception {
        ShopHomeActivity a = open("{\"merchant\":{\"store\":{\"profile\":{\"shopName\":\"老王面馆\",\"open\":true}},\"dashboard\":{}}}");
        waitFor("open state", () -> "营业中".contentEquals(a.operatingStatus.getText()));
        assertTrue(a.operatingSwitch.isChecked());

        // The switch is disabled while the change is in flight and enabled again once it
        // completes.
        a.operatingSwitch.performClick();
        assertFalse(a.operatingSwitch.isEnabled());
        waitFor("closed toast", () -> "已打烊，用户端显示休息中".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = lastAction("/api/merchant/store/status");
        // Turning the switch off sends open as false.
        assertFalse(sent.getAsJsonObject("body").get("open").getAsBoolean());
        assertTrue(a.operatingSwitch.isEnabled());
        // the store is reloaded after the change and stays closed
        waitFor("closed state", () -> "休息中".contentEquals(a.operatingStatus.getText()));
        assertFalse(a.operatingSwitch.isChecked());

        // a refused change re-enables the switch and shows the server's message
        server.stop();
        serve("{\"_errors\":{\"POST /api/merchant/store/status\":{\"status\":403,\"code\":\"BANNED\",\"msg\":\"门店已被封禁\"}}}");
        // The switch was left off, so this click asks to reopen. The 403's msg becomes the toast,
        // and the switch is usable again.
        a.operatingSwitch.performClick();
        waitFor("refusal toast", () -> "门店已被封禁".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.operatingSwitch.isEnabled());
    }
}
