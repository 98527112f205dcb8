/*
 * Exercises the merchant group-buy screen against one seeded data set: the overview of stats,
 * products and redemptions, creating a product, taking one off sale and back, redeeming a coupon
 * from a typed or scanned code, and undoing a redemption. SEED fills both the merchant's group-buy
 * data and the shared coupons and categories. open seeds it, and reopen rebuilds the activity and
 * waits until the redemptions block and both categories are present. Tests act through the screen,
 * then check either the rendered texts of act.content or the data and request bodies the server
 * recorded.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** M25-M29: group-buy overview and products, create, off/on sale, redeem a coupon, undo a redemption. */
@RunWith(RobolectricTestRunner.class)
public class ShopGroupBuyActivityTest extends ShopScreenBase {

    /**
     * Of the three products only p1 is published, which gives the count of one on sale, and p3 is
     * sold out, which drives the sold-out notice. Among the coupons two are unused, one is used
     * and one is refunding, the figures the overview shows. The single redemption rd1 shares its
     * code with the used coupon, and revokeHours 12 sets the undo window.
     */
    private static final String SEED = "{\"merchant\":{\"groupbuy\":{"
            + "\"stats\":{\"stats\":{\"paidAmount\":1360.5,\"paidQuantity\":20}},"
            + "\"products\":[{\"id\":\"p1\",\"title\":\"双人火锅套餐\",\"status\":\"published\",\"price\":68,\"originalPrice\":98,"
            + "\"stock\":20,\"soldCount\":15},{\"id\":\"p2\",\"title\":\"单人午餐\",\"status\":\"offline\",\"price\":25,"
            + "\"originalPrice\":32,\"stock\":0,\"soldCount\":3},{\"id\":\"p3\",\"status\":\"sold_out\"}],"
            + "\"redemptions\":{\"revokeHours\":12,\"list\":[{\"id\":\"rd1\",\"code\":\"8866 0001\","
            + "\"productTitle\":\"双人火锅套餐\",\"amount\":68,\"redeemedAt\":\"2026-12-16 12:30\",\"status\":\"used\"}]}}},"
            + "\"groupbuy\":{\"categories\":[{\"id\":\"c1\",\"name\":\"火锅\"},{\"id\":\"c2\",\"name\":\"快餐\"}],"
            + "\"coupons\":[{\"id\":\"gc9\",\"code\":\"GB5550001111\",\"productTitle\":\"烤鱼双人餐\",\"amount\":88,\"status\":\"unused\"},"
            + "{\"code\":\"8866 0001\",\"productTitle\":\"双人火锅套餐\",\"amount\":68,\"status\":\"used\"},{\"status\":\"refunding\"},{\"status\":\"unused\"}]}}";

    private ShopGroupBuyActivity act;

    private void open() throws Exception {
        serve(SEED);
        reopen();
    }

    private void reopen() throws Exception {
        act = Robolectric.buildActivity(ShopGroupBuyActivity.class, new Intent()).setup().get();
        // Both conditions are awaited because the redemptions and the categories arrive
        // separately, and create needs the categories to pick from.
        waitFor("redemptions", () -> texts(act.content).contains("最近核销") && act.categories.size() == 2);
    }

    /**
     * Reads the products as the server stores them, so a create shows up here as a new element.
     */
    private JsonArray products() {
        return data("merchant", "groupbuy", "products").getAsJsonArray();
    }

    @Test
    public void overviewShowsStatsProductsAndRedemptions() throws Exception {
        open();
        String page = texts(act.content);
        // paidAmount and paidQuantity appear directly as ¥1360.5 and 20; the on-sale count of 1 is
        // derived from the product statuses.
        assertTrue(page, page.contains("¥1360.5\n已支付金额\n20\n已售份数\n1\n在售商品"));
        assertTrue(page, page.contains("2\n待核销券\n1\n已核销\n1\n退款处理中"));
        assertTrue(page, page.contains("双人火锅套餐\n在售\n¥68 / 门市 ¥98 · 剩余 20 · 已售 15\n下架"));
        assertTrue(page, page.contains("单人午餐\n已下架\n¥25 / 门市 ¥32 · 剩余 0 · 已售 3\n上架"));
        // p3 has no title or price, yet it still counts toward the sold-out notice.
        assertTrue(page, page.contains("1 个团购商品已售罄，补充库存后用户才能继续购买"));
        assertTrue(page, page.contains("核销后 12 小时内可撤销"));
        // The redeemed-at value is shown without its year, and a used row offers 撤销.
        assertTrue(page, page.contains("双人火锅套餐 · ¥68\n券码 8866 0001 · 12-16 12:30\n撤销"));
        assertEquals(android.view.View.GONE, act.loadingView.getVisibility());
    }

    @Test
    public void createValidatesThenPublishesWithTheChosenCategory() throws Exception {
        open();
        act.findViewById(R.id.group_buy_create).performClick();
        android.view.View form = dialogView();
        // Form fields are addressed by index: 0 title, 1 group price, 2 list price, 3 stock, 5
        // description. A one-character title is refused with the fill-in-title toast.
        field(form, 0).setText("套");
        pressPositive();
        assertEquals("请填写商品标题", ShadowToast.getTextOfLatestToast());
        field(form, 0).setText("三人烤肉套餐");
        field(form, 1).setText("128");
        field(form, 2).setText("99");
        field(form, 3).setText("50");
        // A price of 128 against a list price of 99 fails the list-price check; raising the list
        // price to 168 lets it pass.
        pressPositive();
        assertEquals("门市价不能低于团购价", ShadowToast.getTextOfLatestToast());
        field(form, 2).setText("168");
        field(form, 5).setText("周末通用");
        click(form, "快餐");
        pressPositive();
        // The new product is appended as the fourth. Field 4 was left empty, and its stored rules
        // carry 30 valid days.
        waitFor("created", () -> products().size() == 4);
        JsonObject p = products().get(3).getAsJsonObject();
        assertEquals("三人烤肉套餐", p.get("title").getAsString());
        assertEquals("c2", p.get("categoryId").getAsString());
        assertEquals("published", p.get("status").getAsString());
        assertEquals("周末通用", p.get("description").getAsString());
        assertEquals(30, p.getAsJsonObject("rules").get("validDays").getAsInt());
        waitFor("toast", () -> "团购商品已上架".equals(ShadowToast.getTextOfLatestToast()));
        // The form dialog closes only on success; the earlier refusals left it open.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the reloaded row reads the price, list price and stock of the deal's SKU
        waitFor("new row", () -> texts(act.content).contains("三人烤肉套餐\n在售\n¥128 / 门市 ¥168 · 剩余 50 · 已售 0"));
        // After the reload the on-sale count rises from 1 to 2.
        assertTrue(texts(act.content).contains("2\n在售商品"));
    }

    @Test
    public void productGoesOffSaleAndBackOn() throws Exception {
        open();
        // p1 is the only published product, so its 下架 button is the one clicked, and the request
        // body carries status offline.
        click(act.content, "下架");
        waitFor("offline", () -> lastAction("/api/merchant/groupbuy/products/p1/status") != null);
        assertEquals("offline", lastAction("/api/merchant/groupbuy/products/p1/status").getAsJsonObject("body").get("status").getAsString());
        waitFor("toast", () -> "已下架".equals(ShadowToast.getTextOfLatestToast()));
        waitFor("reloaded", () -> find(act.content, "下架").size() == 1);

        // After the reload p1 offers 上架, and the same status endpoint then receives published.
        click(act.content, "上架");
        waitFor("published", () -> "published".equals(lastAction("/api/merchant/groupbuy/products/p1/status")
                .getAsJsonObject("body").get("status").getAsString()));
        waitFor("toast", () -> "已上架".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void couponIsRedeemedFromAScanOrATypedCode() throws Exception {
        open();
        act.findViewById(R.id.group_buy_redeem).performClick();
        // Pressing with an empty input is refused on the spot with a toast.
        pressPositive();
        assertEquals("请输入券码", ShadowToast.getTextOfLatestToast());
        // an unknown or used code is refused and the dialog stays for another
        for (String[] c : new String[][] {{"GB404", "券码无效"}, {"8866 0001", "该券已核销"}}) {
            act.couponInput.setText(c[0]);
            pressPositive();
            waitFor(c[1], () -> c[1].equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(dialog().isShowing());
        }

        // The camera permission is granted before scan is tapped; the scan is then launched for a
        // result, which is answered here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(dialogView(), "扫描顾客券码");
        ShadowActivity shadow = shadowOf(act);
        Intent scan = shadow.getNextStartedActivityForResult().intent;
        // The scanned text arrives padded with spaces and is trimmed into the input.
        shadow.receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", " GB5550001111 "));
        assertEquals("GB5550001111", act.couponInput.getText().toString());
        assertEquals("已识别券码，请确认核销", ShadowToast.getTextOfLatestToast());

        pressPositive();
        waitFor("toast", () -> "核销成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertFalse(act.L);
        // the reloaded redemptions list the coupon's product and amount
        waitFor("listed", () -> texts(act.content).contains("烤鱼双人餐 · ¥88\n券码 GB5550001111 · "));
        // Redeeming gc9 moves one coupon from unused to used, so the counts 2 and 1 become 1 and
        // 2.
        assertTrue(texts(act.content), texts(act.content).contains("1\n待核销券\n2\n已核销"));
    }

    @Test
    public void redemptionIsUndoneWithAReason() throws Exception {
        open();
        String path = "/api/merchant/groupbuy/redemptions/revoke";
        click(act.content, "撤销");
        String shown = texts(dialogView());
        assertTrue(shown, shown.contains("券码 8866 0001\n双人火锅套餐 · ¥68\n核销时间 12-16 12:30"));
        assertTrue(shown, shown.contains("超过 12 小时不可撤销"));
        // A one-character reason is refused before any request is made; after settle, the null
        // check confirms nothing reached the revoke endpoint.
        field(dialogView(), 0).setText("退");
        pressPositive();
        assertEquals("请填写撤销原因，至少 2 个字", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(lastAction(path));

        field(dialogView(), 0).setText("客人临时退单");
        pressPositive();
        waitFor("revoked", () -> lastAction(path) != null);
        // The typed reason is sent as body.reason.
        assertEquals("客人临时退单", lastAction(path).getAsJsonObject("body").get("reason").getAsString());
        waitFor("toast", () -> "已撤销核销，券已恢复可用".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.revoking);
        // the reloaded row is marked undone and offers no second undo
        waitFor("row undone", () -> texts(act.content).contains("券码 8866 0001 · 12-16 12:30\n已撤销"));
        // Once undone, no row offers 撤销 any more.
        assertTrue(find(act.content, "撤销").isEmpty());

        // reopened: the coupon is unused again, and its code is redeemed once more
        reopen();
        // The undo restores the coupon: unused goes from 2 to 3 and used from 1 to 0.
        waitFor("coupon unused", () -> texts(act.content).contains("3\n待核销券\n0\n已核销"));
        act.findViewById(R.id.group_buy_redeem).performClick();
        act.couponInput.setText("8866 0001");
        pressPositive();
        waitFor("redeemed again", () -> "核销成功".equals(ShadowToast.getTextOfLatestToast()));
        reopen();
        // The same code can be redeemed again, which returns the counts to 2 and 1 and brings back
        // one undo button.
        waitFor("coupon used", () -> texts(act.content).contains("2\n待核销券\n1\n已核销"));
        assertTrue(texts(act.content), texts(act.content).contains("双人火锅套餐 · ¥68\n券码 8866 0001 · "));
        assertEquals(1, find(act.content, "撤销").size());
    }
}
