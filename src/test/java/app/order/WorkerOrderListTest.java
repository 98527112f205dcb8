/*
 * Tests the worker order list, seeded with two in-progress orders, one done order and a route
 * answer. Completing from a card needs a completion photo first. With a photo, a six-digit code
 * dialog checks the code, a second confirm submits completion, and the list reloads. Chatting from
 * a card needs the order's publisher. The route button passes the in-progress ids to the route
 * map, which posts them and shows the stops. open seeds the server, restores the worker session
 * and waits for both in-progress orders.
 */
package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.messages.ChatActivity;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.request.WorkerStandIn;

/** My accepted orders (W7), completion from the list (W8), route across orders (W9), chat from a card (W10). */
@RunWith(RobolectricTestRunner.class)
public class WorkerOrderListTest extends WorkerStandIn {

    /**
     * a1 has neither donePhotos nor a publisher, a2 has both, and a3 is done. The route block is
     * what route requests are answered with.
     */
    private static final String SEED = "{\"worker\":{\"route\":{\"totalKm\":6.4,\"sites\":[{\"address\":\"幸福路 1 号\",\"title\":\"修马桶\"},"
            + "{\"address\":\"人民路 9 号\",\"title\":\"擦玻璃\"}]}},\"orders\":["
            + "{\"id\":\"a1\",\"title\":\"修马桶\",\"status\":\"doing\",\"reward\":60,\"accepter\":{\"openid\":\"w1\"}},"
            + "{\"id\":\"a2\",\"title\":\"擦玻璃\",\"status\":\"doing\",\"reward\":40,\"donePhotos\":[\"p.jpg\"],"
            + "\"publisher\":{\"openid\":\"u8\"},\"accepter\":{\"openid\":\"w1\"}},"
            + "{\"id\":\"a3\",\"status\":\"done\",\"reward\":12.5,\"accepter\":{\"openid\":\"w1\"}}]}";

    private MainActivity activity;

    private WorkerOrderListFragment open() throws Exception {
        serve(SEED);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Api.restoreSession("worker");
        activity.showTabFragment(1);
        WorkerOrderListFragment f = (WorkerOrderListFragment) activity.currentFragment;
        // Two items: the done order a3 stays out of this tab.
        await("accepted orders", () -> f.adapter != null && f.adapter.items.size() == 2);
        return f;
    }

    private static OrderViewHolder card(WorkerOrderListFragment f, int pos) {
        // Builds a fresh holder and binds it, so each call reflects the adapter's current items
        // without waiting on RecyclerView layout.
        OrderViewHolder h = f.adapter.onCreateViewHolder((android.view.ViewGroup) f.getView(), 0);
        f.adapter.onBindViewHolder(h, pos);
        return h;
    }

    @Test
    public void acceptedOrdersShowWithStatsAndCompletionNeedsProofThenCode() throws Exception {
        WorkerOrderListFragment f = open();
        // Two in progress and one done; ¥12.50 comes from a3's reward of 12.5.
        assertEquals("2", f.pendingCountView.getText().toString());
        assertEquals("1", f.doneCountView.getText().toString());
        assertEquals("¥12.50", f.cancelledCountView.getText().toString());
        assertEquals("服务中", card(f, 0).statusText.getText().toString());

        // no completion photo yet: told so and sent to the order detail
        card(f, 0).rightLayout.performClick();
        idleFor(1000);
        assertTrue(dialogText().contains("请先上传完工留证照片"));
        // a1 has no completion photo, so the card sends the worker to that order's detail instead
        // of the code dialog.
        assertEquals("a1", started(activity, DetailActivity.class).getStringExtra("orderId"));

        // with a photo: the 6-digit code is checked, then completion is submitted
        card(f, 1).rightLayout.performClick();
        idleFor(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 6; i++) {
            ((EditText) d.findViewById(f.getResources().getIdentifier("et_code_" + i, "id", activity.getPackageName()))).setText("" + (i + 3));
        }
        d.findViewById(com.zennerix.app.R.id.btn_confirm).performClick();
        await("code checked", () -> dialogText().contains("验证通过，确认提交"));
        assertEquals("345678", posted("/orders/a2/done-code").get(0).getAsJsonObject("body").get("code").getAsString());
        // The same confirm button, pressed after the check passed, now submits completion.
        d.findViewById(com.zennerix.app.R.id.btn_confirm).performClick();
        await("submitted", () -> toasts().contains("已提交，等待对方确认"));
        assertEquals(1, posted("/orders/a2/done").size());
        // the list reloads its 进行中 tab: a2 now awaits the user's confirmation
        await("reload", () -> f.adapter.items.size() == 2 && "confirming".equals(f.adapter.items.get(1).status));
        assertEquals("待用户确认", card(f, 1).statusText.getText().toString());
    }

    @Test
    public void chatFromCardNeedsThePublisher() throws Exception {
        WorkerOrderListFragment f = open();
        card(f, 0).leftLayout.performClick();
        idleFor(1000);
        // a1 has no publisher in the seed, so the chat is refused with a toast.
        assertTrue(toasts().contains("用户信息未加载，请稍后再试"));
        card(f, 1).leftLayout.performClick();
        idleFor(1000);
        Intent chat = started(activity, ChatActivity.class);
        assertEquals("u8", chat.getStringExtra("peerId"));
        // The seed gives u8 no name, so the peer name falls back to the generic 用户.
        assertEquals("用户", chat.getStringExtra("peerName"));
        assertEquals("a2", chat.getStringExtra("orderId"));
    }

    @Test
    public void routeAcrossInProgressOrders() throws Exception {
        WorkerOrderListFragment f = open();
        f.getView().findViewById(com.zennerix.app.R.id.order_route_btn).performClick();
        final Intent[] map = {null};
        await("route map", () -> (map[0] = started(activity, WorkerRouteMapActivity.class)) != null);
        // The ids appear in list order, and only the two in-progress orders are included.
        assertEquals("[a1, a2]", String.valueOf(map[0].getStringArrayListExtra("orderIds")));

        WorkerRouteMapActivity route = Robolectric.buildActivity(WorkerRouteMapActivity.class, map[0]).setup().get();
        // Idles long enough for the map screen's route request and rendering to run.
        idleFor(9000);
        await("route", () -> route.statusText.getText().toString().startsWith("共 2 站"));
        // 2 stops from the seed's two sites and 6.4 from its totalKm.
        assertEquals("共 2 站 · 约 6.4 公里", route.statusText.getText().toString());
        String shown = text(route.getWindow().getDecorView());
        assertTrue(shown, shown.contains("幸福路 1 号") && shown.contains("人民路 9 号") && shown.contains("路线规划（2 单）"));
        assertEquals("[\"a1\",\"a2\"]", posted("/worker/route").get(0).getAsJsonObject("body").get("orderIds").toString());
    }
}
