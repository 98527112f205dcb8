/*
 * Checks the food home list against served shop and menu data: menu entries, rating order, shop
 * card text, category and favourites filters, the orders button, and reloading after a failed
 * load.
 */
package com.zennerix.app.ui.food;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.ui.UserScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C14: the food home lists nearby restaurants under the server's menu; favourites, failure and retry. */
@RunWith(RobolectricTestRunner.class)
public class FoodHomeActivityTest extends UserScreenTestBase {

    /**
     * Two shops: s2 has the higher rating and is closed, s1 has no isOpen field and shows as open.
     */
    private static final String SHOPS = "\"shops\":["
            + "{\"id\":\"s1\",\"name\":\"老王面馆\",\"rating\":4.2,\"category\":\"面食\",\"minOrder\":15,\"deliveryFee\":3},"
            + "{\"id\":\"s2\",\"name\":\"川味小厨\",\"rating\":4.8,\"category\":\"川菜\",\"minOrder\":20,\"deliveryFee\":2.5,\"isOpen\":false}]";

    @Test
    public void listsShopsBestRatedFirstAndOpensOrders() throws Exception {
        serve("{\"channels\":{\"food\":{\"menu\":{\"menu\":{\"items\":["
                + "{\"route\":\"food.shops\",\"label\":\"附近商家\"},{\"route\":\"food.recommend\",\"label\":\"猜你喜欢\"},"
                + "{\"route\":\"food.favorites\",\"label\":\"收藏\",\"enabled\":false}]}}}},"
                + "\"food\":{" + SHOPS + ",\"favorites\":[]}}");
        FoodHomeActivity a = open(FoodHomeActivity.class, new Intent());
        awaitText(a, "附近商家");
        awaitText(a, "老王面馆");
        String s = screen(a);
        // server entries first in its order, a disabled one falls back to the default label
        assertTrue(s, s.contains("附近商家\n猜你喜欢\n分类\n我的收藏\n"));
        assertTrue(s, s.indexOf("川味小厨") < s.indexOf("老王面馆"));
        // A 2.5 fee prints with two decimals while the whole-number minimum prints as 20, as the 3
        // fee on the next card also does.
        assertTrue(s, s.contains("川味小厨\n★ 4.8  川菜\n起送 ¥20 · 配送 ¥2.50\n休息中"));
        assertTrue(s, s.contains("老王面馆\n★ 4.2  面食\n起送 ¥15 · 配送 ¥3\n营业中"));

        click(a, "分类");
        click(a, "面食");
        // Choosing the noodle category hides the shop from the other category.
        assertFalse(screen(a).contains("川味小厨"));
        assertTrue(screen(a).contains("老王面馆"));

        click(a, "我的收藏");
        awaitText(a, "还没有收藏的商家");
        assertFalse(screen(a).contains("老王面馆"));

        a.findViewById(R.id.food_home_orders).performClick();
        assertEquals(FoodOrdersActivity.class.getName(), startedClass(a));
    }

    @Test
    public void failedLoadShowsRetryThatReloads() throws Exception {
        serve("{\"food\":{" + SHOPS + "},\"_errors\":{\"GET /api/food/shops\":{\"status\":503,\"code\":\"BUSY\",\"msg\":\"服务繁忙\"}}}");
        FoodHomeActivity a = open(FoodHomeActivity.class, new Intent());
        awaitText(a, "商家加载失败");
        assertTrue(screen(a).contains("服务繁忙"));
        assertEquals(View.VISIBLE, a.retryView.getVisibility());

        // Replaces the failing server with one serving the same shops without the error, so only
        // the retry click can bring the list back.
        server.stop();
        serve("{\"food\":{" + SHOPS + "}}");
        a.retryView.performClick();
        awaitText(a, "老王面馆");
        assertFalse(screen(a).contains("商家加载失败"));
    }
}
