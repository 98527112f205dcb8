/*
 * Robolectric tests for the promotions screen against a seeded fake server holding one active and
 * one paused promotion plus totals. open() seeds it and waits until the second promotion is drawn
 * in act.content. Tests then read the page as text, click by label and check both the requests the
 * server recorded and its stored list. The page reloads after each create, toggle or delete, so
 * the checks wait for the new text rather than assert it at once.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** M30-M33: promotions list and stats, create, pause/resume, delete. */
@RunWith(RobolectricTestRunner.class)
public class ShopPromotionsActivityTest extends ShopScreenBase {

    /**
     * pr1 is an active two-tier full-reduce and pr2 a paused 0.85 discount; the stats block
     * carries the totals for the overview.
     */
    private static final String SEED = "{\"merchant\":{\"promotions\":{\"list\":["
            + "{\"id\":\"pr1\",\"name\":\"满50减8\",\"status\":\"active\",\"typeText\":\"满减\",\"type\":\"full_reduce\","
            + "\"rules\":{\"tiers\":[{\"threshold\":50,\"minus\":8},{\"threshold\":100,\"minus\":20}]},"
            + "\"orderCount\":42,\"discount\":336,\"enabled\":true},"
            + "{\"id\":\"pr2\",\"name\":\"新品折扣\",\"status\":\"paused\",\"typeText\":\"整单折扣\",\"type\":\"discount\","
            + "\"rules\":{\"discount\":0.85},\"orderCount\":3,\"discount\":12.5,\"enabled\":false}],"
            + "\"stats\":{\"stats\":{\"orderCount\":45,\"discount\":348.5}}}}}";

    private ShopPromotionsActivity act;

    private void open() throws Exception {
        serve(SEED);
        act = Robolectric.buildActivity(ShopPromotionsActivity.class, new Intent()).setup().get();
        waitFor("promotions", () -> texts(act.content).contains("新品折扣"));
    }

    private JsonArray promotions() {
        return data("merchant", "promotions").getAsJsonObject().getAsJsonArray("list");
    }

    private boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listShowsOverviewRulesAndToggles() throws Exception {
        open();
        String page = texts(act.content);
        // 1/2 counts active promotions over all of them.
        assertTrue(page, page.contains("营销概览\n1/2 进行中"));
        // Totals use two decimals, so 348.5 shows as 348.50.
        assertTrue(page, page.contains("45 单") && page.contains("348.50"));
        // Tiers are joined in order, each as threshold and amount off.
        assertTrue(page, page.contains("满50减8\n进行中\n满减 · 满50减8，满100减20"));
        // A 0.85 rate is shown times ten as 8.5 折.
        assertTrue(page, page.contains("新品折扣\n已暂停\n整单折扣 · 8.5 折"));
        assertTrue(page, page.contains("42 单") && page.contains("336.00"));
        // Each row has one toggle labelled by its state: pause for the active one, resume for the
        // paused one.
        assertEquals(1, find(act.content, "暂停").size());
        assertEquals(1, find(act.content, "恢复").size());
    }

    @Test
    public void discountPromotionIsCreatedFromTheChosenType() throws Exception {
        open();
        act.findViewById(R.id.promotions_new).performClick();
        assertTrue(texts(dialogView()).contains("选择活动类型"));
        // Index 1 picks the second type offered, the whole-order discount.
        choose(1);
        View form = dialogView();
        assertTrue(texts(form).contains("新建整单折扣"));
        // The name starts filled with the type's name.
        assertEquals("整单折扣", field(form, 0).getText().toString());
        field(form, 0).setText(" 周末8折 ");
        // The rate is typed in 折, so 8 is stored as 0.8; field 2 is the cap, stored as
        // maxDiscount.
        field(form, 1).setText("8");
        field(form, 2).setText("20");
        pressPositive();
        waitFor("created", () -> promotions().size() == 3);
        JsonObject p = promotions().get(2).getAsJsonObject();
        assertEquals("discount", p.get("type").getAsString());
        // The name is stored trimmed.
        assertEquals("周末8折", p.get("name").getAsString());
        assertTrue(p.get("enabled").getAsBoolean());
        assertEquals(0.8, p.getAsJsonObject("rules").get("discount").getAsDouble(), 1e-9);
        assertEquals(20, p.getAsJsonObject("rules").get("maxDiscount").getAsDouble(), 0);
        waitFor("toast", () -> toast("活动已创建"));
        // 2/3 because the new promotion is enabled on creation.
        waitFor("listed", () -> texts(act.content).contains("2/3 进行中"));
        assertTrue(texts(act.content), texts(act.content).contains("周末8折\n进行中\n整单折扣 · 8.0 折"));
    }

    @Test
    public void promotionIsResumedAndPaused() throws Exception {
        open();
        click(act.content, "恢复");
        waitFor("resume", () -> lastAction("/api/merchant/promotions/pr2/status") != null);
        // Resuming sends enabled true to pr2's status endpoint.
        assertTrue(lastAction("/api/merchant/promotions/pr2/status").getAsJsonObject("body").get("enabled").getAsBoolean());
        waitFor("toast", () -> toast("活动已恢复"));
        // Two pause buttons after the reload show pr2 became active.
        waitFor("reloaded", () -> find(act.content, "暂停").size() == 2);
        assertTrue(texts(act.content), texts(act.content).contains("2/2 进行中") && texts(act.content).contains("新品折扣\n进行中"));

        // The first pause button belongs to pr1, as the request path below shows.
        find(act.content, "暂停").get(0).performClick();
        waitFor("pause", () -> lastAction("/api/merchant/promotions/pr1/status") != null);
        assertTrue(!lastAction("/api/merchant/promotions/pr1/status").getAsJsonObject("body").get("enabled").getAsBoolean());
        waitFor("toast", () -> toast("活动已暂停"));
        waitFor("paused", () -> texts(act.content).contains("1/2 进行中") && texts(act.content).contains("满50减8\n已暂停"));
    }

    @Test
    public void promotionIsDeletedOnlyOnceConfirmed() throws Exception {
        open();
        click(act.content, "删除");
        assertTrue(texts(dialogView()).contains("删除后用户端立即停止享受该优惠，确定吗？"));
        // Cancelling sends nothing; settle lets pending work run before the count is checked.
        dialog().getButton(androidx.appcompat.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(2, promotions().size());

        click(act.content, "删除");
        pressPositive();
        // The confirmed delete removes pr1, leaving only pr2.
        waitFor("deleted", () -> promotions().size() == 1);
        assertEquals("pr2", promotions().get(0).getAsJsonObject().get("id").getAsString());
        waitFor("toast", () -> toast("活动已删除"));
        waitFor("reloaded", () -> !texts(act.content).contains("满50减8"));
    }
}
