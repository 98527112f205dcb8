/*
 * Checks a restaurant's menu screen: dish rows, sold-out items, the cart against the shop's
 * minimum order, the hand-over to checkout, and favourites read back by other screens. The helpers
 * find a dish's row in the list and return one of its buttons. The shop has a minimum of 20 and
 * one dish off the shelf.
 */
package com.zennerix.app.ui.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.ui.UserScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C15: a restaurant's menu, the cart with its minimum order, favourite, and the hand-over to checkout. */
@RunWith(RobolectricTestRunner.class)
public class FoodShopActivityTest extends UserScreenTestBase {

    /**
     * Shop s1 has a minimum order of 20 and coordinates; the d3 dish is off the shelf and shows as
     * sold out.
     */
    private static final String SHOP = "{\"food\":{\"shops\":[{\"id\":\"s1\",\"name\":\"老王面馆\","
            + "\"shop\":{\"name\":\"老王面馆\",\"minOrder\":20,\"lat\":33.6,\"lng\":119.0},"
            + "\"groups\":[{\"name\":\"面食\",\"items\":[{\"id\":\"d1\",\"name\":\"牛肉面\",\"price\":12.5,\"sold\":30},"
            + "{\"id\":\"d2\",\"name\":\"炸酱面\",\"price\":10}]},"
            + "{\"name\":\"小吃\",\"items\":[{\"id\":\"d3\",\"name\":\"卤蛋\",\"price\":2,\"onShelf\":false}]}],"
            + "\"signature\":[{\"name\":\"牛肉面\"}]}]}}";

    private static View plusOf(FoodShopActivity a, String dish) {
        return button(a, dish, R.id.dish_plus);
    }

    /**
     * Returns the given button from the row whose dish name matches; rows without a dish_name view
     * are skipped.
     */
    private static View button(FoodShopActivity a, String dish, int button) {
        screen(a);
        androidx.recyclerview.widget.RecyclerView list = a.findViewById(R.id.food_shop_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View name = row.findViewById(R.id.dish_name);
            if (name != null && dish.contentEquals(((android.widget.TextView) name).getText())) return row.findViewById(button);
        }
        throw new AssertionError("no dish " + dish + " in\n" + screen(a));
    }

    @Test
    public void fillsTheCartUpToTheMinimumAndChecksOut() throws Exception {
        serve(SHOP);
        FoodShopActivity a = open(FoodShopActivity.class, new Intent().putExtra("shopId", "s1"));
        awaitText(a, "牛肉面");
        String s = screen(a);
        assertTrue(s, s.contains("招牌菜：牛肉面"));
        assertTrue(s, s.contains("面食\n牛肉面\n月售 30\n¥12.50"));
        assertTrue(s, s.contains("售罄"));
        assertTrue(s, s.contains("¥20 起送"));

        // Tapping plus on the sold-out dish adds nothing, so plus and then minus on another dish
        // leaves the cart empty.
        plusOf(a, "卤蛋").performClick();
        plusOf(a, "牛肉面").performClick();
        button(a, "牛肉面", R.id.dish_minus).performClick();
        assertTrue(screen(a).contains("购物车是空的"));
        a.findViewById(R.id.food_cart_checkout).performClick();
        assertEquals("请先选择菜品", toast());
        plusOf(a, "牛肉面").performClick();
        a.findViewById(R.id.food_cart_checkout).performClick();
        // One 12.5 dish is 7.50 short of the 20 minimum, and no checkout activity starts.
        assertEquals("还差 ¥7.50 起送", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(screen(a).contains("差 ¥7.50 起送"));

        plusOf(a, "炸酱面").performClick();
        plusOf(a, "牛肉面").performClick();
        // Two at 12.5 plus one at 10 makes 35, which reaches the minimum.
        assertTrue(screen(a).contains("¥35"));
        a.findViewById(R.id.food_cart_checkout).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FoodCheckoutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", next.getStringExtra("shopId"));
        assertEquals("老王面馆", next.getStringExtra("shopName"));
        // The minimum order and the latitude come from the shop's nested shop block.
        assertEquals(20, next.getDoubleExtra("minOrder", 0), 1e-9);
        assertEquals(33.6, next.getDoubleExtra("lat", 0), 1e-9);
        JsonArray items = JsonParser.parseString(next.getStringExtra("items")).getAsJsonArray();
        assertEquals(JsonParser.parseString("[{\"menuId\":\"d1\",\"qty\":2,\"name\":\"牛肉面\",\"price\":12.5},"
                + "{\"menuId\":\"d2\",\"qty\":1,\"name\":\"炸酱面\",\"price\":10.0}]"), items);
    }

    @Test
    public void favouriteFollowsTheServerAnswerAndLoadFailureOffersRetry() throws Exception {
        serve(SHOP);
        FoodShopActivity a = open(FoodShopActivity.class, new Intent().putExtra("shopId", "s1"));
        awaitText(a, "☆ 收藏");
        click(a, "☆ 收藏");
        awaitToast("已收藏");
        // read back: the reopened shop is favourited and listed under the home's favourites, then no longer
        FoodShopActivity b = open(FoodShopActivity.class, new Intent().putExtra("shopId", "s1"));
        awaitText(b, "★ 已收藏");
        FoodHomeActivity h = open(FoodHomeActivity.class, new Intent());
        awaitText(h, "老王面馆");
        click(h, "我的收藏");
        awaitText(h, "老王面馆");
        // Unfavourites through the second screen, and a newly opened screen then shows the outline
        // star again.
        click(b, "★ 已收藏");
        awaitToast("已取消收藏");
        awaitText(open(FoodShopActivity.class, new Intent().putExtra("shopId", "s1")), "☆ 收藏");

        // The unknown shop id s9 fails to load and shows the retry control.
        FoodShopActivity missing = open(FoodShopActivity.class, new Intent().putExtra("shopId", "s9"));
        awaitText(missing, "门店加载失败");
        assertEquals(View.VISIBLE, missing.retryView.getVisibility());
    }
}
