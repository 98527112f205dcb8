/*
 * Runs the user's order list inside UserOrdersActivity against served data. The first test checks
 * card text, that tapping a card opens the detail, and that an unpaid card's pay button opens the
 * detail with focusPay. It also checks how the food, group-buy and in-progress tabs filter the
 * orders. The second test covers an empty list, a server failure offering retry, and a missing
 * session leading to the login sheet. open signs in first only when asked and always starts on tab
 * 0.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.ShellTestBase;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.orders.UserOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C11 my orders (UserOrdersActivity hosting OrderListFragment). */
@RunWith(RobolectricTestRunner.class)
public class OrderListFragmentTest extends ShellTestBase {

    /**
     * USER carries the login credentials; ME marks an order's publisher as u1 through its openid.
     */
    private static final String USER = "{\"id\":\"u1\",\"phone\":\"13800000001\",\"role\":\"shop\",\"password\":\"secret1\"}";
    private static final String ME = "{\"openid\":\"u1\"}";

    private UserOrdersActivity open(boolean signIn) {
        if (signIn) Api.loginWithPhone("shop", "13800000001", "secret1");
        return Robolectric.buildActivity(UserOrdersActivity.class, new Intent().putExtra("tab", 0)).setup().get();
    }

    private static OrderListFragment list(UserOrdersActivity a) {
        // The list fragment is looked up by its container id rather than held by the activity.
        return (OrderListFragment) a.getSupportFragmentManager().findFragmentById(com.zennerix.app.R.id.order_list_container);
    }

    @Test
    public void myOrdersShowAsCardsThatOpenTheDetailOrPayment() throws Exception {
        // Four orders owned by u1: one in progress, one unpaid, one food order pending and one
        // paid group-buy order.
        serve("{\"users\":[" + USER + "],\"orders\":["
                + "{\"id\":\"o1\",\"publisher\":" + ME + ",\"title\":\"搬冰箱上楼\",\"status\":\"doing\",\"cat1Name\":\"搬家\",\"cat2Name\":\"小件搬运\",\"reward\":30,\"location\":\"幸福小区 3 栋\"},"
                + "{\"id\":\"o2\",\"publisher\":" + ME + ",\"title\":\"代取快递\",\"status\":\"unpaid\",\"reward\":8},"
                + "{\"id\":\"fo4\",\"bizType\":\"food\",\"publisher\":" + ME + ",\"title\":\"老王面馆\",\"status\":\"pending\",\"payable\":31},"
                + "{\"id\":\"go1\",\"bizType\":\"groupbuy\",\"publisher\":" + ME + ",\"title\":\"双人套餐\",\"status\":\"paid\",\"payable\":59}]}");
        UserOrdersActivity a = open(true);
        OrderListFragment f = list(a);
        // All four orders land in the adapter of the first tab before any text is read.
        await("cards", () -> f.adapter.getItemCount() == 4);
        settle();
        String shown = screen(a);
        // 待结算 ¥30.00 is the reward 30 formatted with two decimals.
        assertTrue(shown, shown.contains("搬冰箱上楼") && shown.contains("搬家 · 小件搬运") && shown.contains("服务进行中")
                && shown.contains("幸福小区 3 栋") && shown.contains("待结算 ¥30.00"));

        RecyclerView rv = a.findViewById(2131231655);
        // The started intent is read later: getNextStartedActivity hands intents back in the order
        // they were started.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Scrolling binds the second card, so its 去支付 button exists before it is clicked.
        rv.scrollToPosition(1);
        settle();
        assertTrue(screen(a).contains("代取快递"));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("o1", detail.getStringExtra("orderId"));
        clickText(a, "去支付");
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals("o2", pay.getStringExtra("orderId"));
        // focusPay distinguishes the pay entry from a plain card tap; both carry the order id.
        assertTrue(pay.getBooleanExtra("focusPay", false));

        // the 外卖 and 团购 tabs list the food order at its stage and the group-buy order to be used
        clickText(a, "外卖");
        settle();
        shown = screen(a);
        assertTrue(shown, shown.contains("外卖到家 · 商家配送\n待商家接单\n老王面馆") && !shown.contains("代取快递"));
        clickText(a, "团购");
        settle();
        shown = screen(a);
        assertTrue(shown, shown.contains("到店团购\n待使用\n双人套餐") && !shown.contains("老王面馆"));

        // 进行中 asks the server for the orders waiting for or in service: the unused coupon is not one, the food order is
        clickText(a, "进行中");
        await("in progress", () -> screen(a).contains("还没有进行中的订单"));
        clickText(a, "外卖");
        settle();
        assertTrue(screen(a).contains("老王面馆"));
    }

    @Test
    public void emptyListFailureAndMissingSessionEachSaySo() throws Exception {
        serve("{\"users\":[" + USER + "]}");
        UserOrdersActivity a = open(true);
        await("empty", () -> screen(a).contains("暂无相关订单"));
        assertTrue(screen(a).contains("还没有发布过订单，去首页发布一个吧"));
        a.finish();
        // Stopping the server lets the next serve start with a fresh seed.
        server.stop();

        // The _errors entry makes GET /api/my/orders answer 500, which drives the failure view.
        serve("{\"users\":[" + USER + "],\"_errors\":{\"GET /api/my/orders\":{\"status\":500,\"code\":\"DOWN\",\"msg\":\"维护中\"}}}");
        UserOrdersActivity failed = open(true);
        await("failure", () -> screen(failed).contains("加载失败"));
        assertTrue(screen(failed).contains("点击重试"));
        failed.finish();

        // Logging out first makes open(false) start without any session.
        Api.logout("shop");
        UserOrdersActivity noSession = open(false);
        await("login sheet", () -> dialogText().contains("登录商家端"));
    }
}
