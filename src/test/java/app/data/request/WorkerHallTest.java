/*
 * Drives the worker's order hall inside MainActivity against a test server that serve reseeds and
 * then signs worker w1 into. The helpers openHall, ids and card feed every test. The tests cover
 * listing, sorting and live removal, the go-online gates, announcements, grabbing with the
 * delivery and merchant views that follow, bidding, and finishing an in-progress order.
 */
package app.data.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonParser;
import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.detail.DetailTestBase;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The order hall (W1–W5, W8, W10) hosted in MainActivity as the signed-in worker's tab 0. */
@RunWith(RobolectricTestRunner.class)
public class WorkerHallTest extends WorkerStandIn {

    /**
     * Four orders: o1 to o3 are open, o3 uses bidding pricing and has no reward, and o9 is already
     * taken and is never expected to be listed. Distances of 3.2, 1.0 and 8.0 km give two orders
     * within 5 km.
     */
    private static final String ORDERS = "\"orders\":["
            + "{\"id\":\"o1\",\"title\":\"修水管\",\"reward\":50,\"distance\":3.2,\"ts\":1000,\"status\":\"open\"},"
            + "{\"id\":\"o2\",\"title\":\"搬冰箱\",\"reward\":80,\"distance\":1.0,\"ts\":3000,\"status\":\"open\"},"
            + "{\"id\":\"o3\",\"title\":\"装空调\",\"pricingMode\":\"bidding\",\"distance\":8.0,\"ts\":2000,\"status\":\"open\"},"
            + "{\"id\":\"o9\",\"title\":\"已接走\",\"reward\":90,\"status\":\"taken\"}]";

    private MainActivity activity;

    /**
     * The order of steps matters: serve starts the server and logs in, the activity is built, the
     * worker session is restored, and only then is tab 0 shown. The hall is returned once
     * lastOrderCount is zero or more; otherwise the test fails after await's 10 s limit.
     */
    private HallFragment openHall(String seed) throws Exception {
        serve(seed);
        activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        Api.restoreSession("worker");
        activity.showTabFragment(0);
        final HallFragment hall = (HallFragment) activity.currentFragment;
        await("hall orders", () -> hall.lastOrderCount >= 0);
        return hall;
    }

    /**
     * Adapter order as one string, for example "o1 o2 o3", so a single assertEquals checks both
     * which orders are present and how they are sorted.
     */
    private static String ids(HallFragment hall) {
        StringBuilder sb = new StringBuilder();
        for (Object o : hall.adapter.items) sb.append(((Order) o).id).append(' ');
        return sb.toString().trim();
    }

    /** The hall card at pos, bound by the hall's own adapter. */
    private static OrderListAdapter.CardHolder card(HallFragment hall, int pos) {
        // Makes a fresh holder on each call and binds it outside any layout pass, so the card's
        // views exist without scrolling the RecyclerView.
        OrderListAdapter.CardHolder h = hall.adapter.onCreateViewHolder(hall.orderList, 0);
        hall.adapter.onBindViewHolder(h, pos);
        return h;
    }

    @Test
    public void hallListsOpenOrdersSortsAndFollowsLiveEvents() throws Exception {
        HallFragment hall = openHall("{\"users\":[ME,\"online\":false,\"todayEarn\":12.5,\"todayDone\":2}],"
                + ORDERS + "}");
        await("status", () -> "2".equals(hall.todayDone));
        // Under the default smart sort set by resetWorker, the open orders keep their seed order
        // and o9 is absent.
        assertEquals("o1 o2 o3", ids(hall));
        assertEquals("接单大厅 3", hall.tabLayout.getTabAt(0).getText().toString());
        // 12.5 is shown with two decimals; there are 3 nearby orders, and of those o1 at 3.2 km
        // and o2 at 1.0 km fall within 5 km.
        assertEquals("今日收入 ¥12.50 · 完成 2 单 · 附近 3 单（5 公里内 2 单）", hall.summaryView.getText().toString());
        String cards = text(hall.orderList);
        // A fixed-price card shows the reward, the distance with one decimal and the grab button.
        assertTrue(cards, cards.contains("修水管") && cards.contains("¥50.00") && cards.contains("3.2 km") && cards.contains("抢单"));

        // sort dialog: 赏金最高 re-sorts at once and is kept for next time
        hall.getView().findViewById(R.id.hall_btn_sort).performClick();
        idle();
        assertTrue(dialogText(), dialogText().contains("排序方式"));
        clickInDialog("赏金最高");
        idle();
        // Sorted by reward: o2 at 80, o1 at 50, then o3, which has no reward.
        assertEquals("o2 o1 o3", ids(hall));
        assertEquals("reward", Prefs.get().getGrabSort());

        // live: an order taken by someone else leaves the hall
        server.push(JsonParser.parseString("{\"ev\":\"order\",\"type\":\"taken\",\"orderId\":\"o2\"}").getAsJsonObject());
        // The pushed taken event for o2 should remove it from the adapter and cut the tab count
        // from 3 to 2.
        await("live taken event", () -> hall.adapter.items.size() == 2);
        assertEquals("o1 o3", ids(hall));
        assertEquals("接单大厅 2", hall.tabLayout.getTabAt(0).getText().toString());
    }

    @Test
    public void goingOnlineAsksTheServerAndFollowsItsGates() throws Exception {
        // onlineMs 3900000 is 65 minutes, which the status line later shows as 1 hour 5 minutes.
        HallFragment hall = openHall("{\"users\":[ME,\"online\":false,\"onlineMs\":3900000,\"todayDone\":2}]," + ORDERS + "}");
        View root = hall.getView();
        await("status", () -> "2".equals(hall.todayDone));
        assertEquals("已离线", hall.onlineText.getText().toString());
        // The current profile object and check time are kept so that later waits can tell a reload
        // happened, by identity change or by time change.
        Profile offline = Api.me;
        long checked = hall.onlineCheckedAt;
        idleFor(1000);
        root.findViewById(R.id.hall_btn_go_online).performClick();
        await("online toast", () -> toasts().contains("已上线，开始接单"));
        assertTrue(server.data().getAsJsonArray("users").get(0).getAsJsonObject().get("online").getAsBoolean());
        await("profile and status reloads", () -> Api.me != offline && hall.onlineCheckedAt != checked);
        idle();
        assertEquals(View.GONE, hall.offlineView.getVisibility());
        assertEquals(View.VISIBLE, hall.onlineView.getVisibility());
        assertEquals("接单中 · 今日已在线 1 小时 5 分钟", hall.onlineText.getText().toString());

        // a minute on the hall reloads the profile, and its refresh button the home board: each reads the switch back
        Profile online = Api.me;
        // Sixty seconds of main-looper time are enough for the profile reload. The status line
        // must stay the same because the server still reports the worker as online.
        idleFor(60_000);
        await("profile reload", () -> Api.me != online);
        idle();
        assertEquals("接单中 · 今日已在线 1 小时 5 分钟", hall.onlineText.getText().toString());
        long reloaded = hall.onlineCheckedAt;
        root.findViewById(R.id.hall_btn_refresh).performClick();
        await("status reload", () -> hall.onlineCheckedAt != reloaded);
        assertEquals("接单中 · 今日已在线 1 小时 5 分钟", hall.onlineText.getText().toString());

        // training not done: the server refuses and the hall offers the training screen
        serve("{\"_errors\":{\"POST /api/worker/online\":{\"code\":\"NEED_TRAINING\",\"msg\":\"还有 2 门必修课\"}}}");
        // The server was just reseeded, and serve also logs w1 back in, adding the default user
        // because the seed has none. The only seeded error answers going online with
        // NEED_TRAINING.
        root.findViewById(R.id.hall_btn_go_online).performClick();
        await("training dialog", () -> dialogText().contains("请先完成培训课程"));
        assertTrue(dialogText().contains("还有 2 门必修课"));
        clickInDialog("去学习");
        assertTrue(started(activity, com.zennerix.app.ui.my.TrainingActivity.class) != null);

        // daily face check: after consent the liveness token goes to the face camera
        Prefs.get().setFaceConsent(true);
        // Face consent is recorded before the tap. worker.online seeds the liveness token and
        // action text that the camera must receive, while the online call itself fails with
        // NEED_FACE.
        serve("{\"worker\":{\"online\":{\"token\":\"ft-1\",\"text\":\"请眨眨眼\"}},"
                + "\"_errors\":{\"POST /api/worker/online\":{\"code\":\"NEED_FACE\",\"msg\":\"需要人脸核验\"}}}");
        root.findViewById(R.id.hall_btn_go_online).performClick();
        await("face dialog", () -> dialogText().contains("上线开工人脸核验"));
        clickInDialog("开始核验");
        final Intent[] cam = {null};
        // started skips unrelated launches such as permission requests, so the wait polls until
        // the camera intent appears.
        await("face camera", () -> (cam[0] = started(activity, com.zennerix.app.ui.verify.CameraActivity.class)) != null);
        assertEquals("face", cam[0].getStringExtra("kind"));
        assertEquals("goonline", cam[0].getStringExtra("scene"));
        assertEquals("ft-1", cam[0].getStringExtra("faceToken"));
        assertEquals("请眨眨眼", cam[0].getStringExtra("actionText"));
    }

    @Test
    public void announcementsListThenOpenInFull() throws Exception {
        HallFragment hall = openHall("{\"announcements\":[{\"title\":\"春节服务安排\","
                + "\"content\":\"春节期间平台照常运营，夜间订单另有补贴，详情见活动页说明。\"}]," + ORDERS + "}");
        hall.getView().findViewById(R.id.hall_btn_notice).performClick();
        await("announcements", () -> dialogText().contains("平台公告"));
        // The list shows the content cut short with an ellipsis; the full text appears only after
        // tapping the title.
        assertTrue(dialogText(), dialogText().contains("春节期间平台照常运营，夜间订单另有补贴，详情…"));
        clickInDialog("春节服务安排");
        idle();
        assertTrue(dialogText(), dialogText().contains("详情见活动页说明。"));
    }

    @Test
    public void grabFixedPriceOrderAndServerRejections() throws Exception {
        // o1 is a merchant's delivery order waiting for a rider
        HallFragment hall = openHall("{\"_errors\":{\"POST /api/orders/o2/accept\":{\"code\":\"NEED_DEPOSIT\",\"msg\":\"需缴纳保证金 ¥200\"}},"
                + "\"users\":[ME},{\"id\":\"m1\",\"phone\":\"13900000000\",\"role\":\"shop\",\"password\":\"pw123456\"}],"
                + ORDERS.replace("\"ts\":1000,", "\"ts\":1000,\"bizType\":\"errand\",\"proofMode\":\"pickup_deliver\",\"publisher\":{\"openid\":\"m1\"},") + "}");
        // The seed fails o2's accept with NEED_DEPOSIT and adds merchant m1. The replace changes
        // o1 alone, the only order with ts 1000, into m1's pickup-and-deliver errand. Card 1 is o2
        // under smart sort, so this grab hits the deposit rejection.
        card(hall, 1).action.performClick();
        idleFor(1000);
        await("rejection", () -> dialogText().contains("先缴保证金才能接单"));
        assertTrue(dialogText().contains("需缴纳保证金 ¥200") && dialogText().contains("去缴纳"));

        app.deposit.OrderAlerts.timestamp = 0;
        card(hall, 0).action.performClick();
        idleFor(1000);
        await("grab result", () -> dialogText().contains("抢单成功"));
        assertEquals(1, posted("/orders/o1/accept").size());
        // the hall reloads without it, and 查看 opens my orders, which list it in progress with me
        await("hall reload", () -> "o2 o3".equals(ids(hall)));
        clickInDialog("查看");
        idle();
        app.order.WorkerOrderListFragment mine = (app.order.WorkerOrderListFragment) activity.currentFragment;
        await("my orders", () -> mine.adapter != null && mine.adapter.items.size() == 1);
        Order o = mine.adapter.items.get(0);
        assertEquals("o1 doing w1", o.id + " " + o.status + " " + o.accepter.openid);

        // the rider takes a pickup photo from the gallery, as 开始配送 asks, then starts delivery on its detail
        Intent detail = new Intent().putExtra("orderId", "o1");
        // The same intent opens the detail twice, first as the rider and later as the merchant.
        DetailActivity rider = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        await("rider's detail", () -> rider.order != null);
        click(rider.sectionContainer, "开始配送");
        assertTrue(toasts().contains("请先上传至少 1 张取件留证照片，再开始配送"));
        clickInDialog("从相册选择");
        // answerGallery returns a picked image to the rider's detail; the wait on pickupPhotos
        // confirms the image was attached.
        DetailTestBase.answerGallery(rider);
        await("pickup photo", () -> rider.order.pickupPhotos != null);
        click(rider.sectionContainer, "开始配送");
        await("delivering", () -> rider.order.deliveringAt > 0);
        // the merchant's list, loaded anew, shows it taken and on its way, and its detail offers the publisher's actions
        Api.loginWithPhone("shop", "13900000000", "pw123456");
        // Logging in with the merchant's seeded phone and password makes m1 the user for the
        // screens built next.
        ShopOrdersActivity list = Robolectric.buildActivity(ShopOrdersActivity.class).setup().get();
        await("merchant's list", () -> list.orders.size() == 1);
        assertTrue(list.orders.get(0).deliveringAt > 0);
        assertTrue(text(list.findViewById(R.id.shop_orders_list)).startsWith("服务进行中\n"));
        DetailActivity shop = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        await("merchant's detail", () -> shop.order != null);
        String shown = text(shop.getWindow().getDecorView());
        // The merchant's bottom bar holds exactly More and Add tip, and the grab button is absent.
        assertTrue(shown, shown.contains("配送中（") && text(shop.bottomBar).equals("更多\n加小费\n") && !shown.contains("立即抢单"));
        // its 服务进度 names the rider who took it
        await("progress", () -> text(shop.sectionContainer).contains("接单师傅：张师傅\n"));
    }

    @Test
    public void quoteOnBiddingOrderValidatesThenPosts() throws Exception {
        HallFragment hall = openHall("{" + ORDERS + "}");
        // Card 2 is o3, the bidding order, so its button asks for a quote instead of a grab.
        assertEquals("去报价", card(hall, 2).action.getText().toString());
        card(hall, 2).action.performClick();
        idleFor(1000);
        assertTrue(dialogText().contains("我的报价"));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.amountEdit)).setText("88.86");
        EditText minutes = (EditText) find(d.getWindow().getDecorView(), "预计到达时间（分钟，可选）");
        // 3 minutes is below the allowed range, so the first submit must set a field error and
        // post nothing.
        minutes.setText("3");
        clickInDialog("提交报价");
        assertEquals("5-480 分钟之间", String.valueOf(minutes.getError()));
        minutes.setText("30");
        clickInDialog("提交报价");
        await("bid toast", () -> toasts().contains("报价成功，等待发布者选择"));
        com.google.gson.JsonObject bid = server.data().getAsJsonArray("orders").get(2).getAsJsonObject()
                .getAsJsonArray("bids").get(0).getAsJsonObject();
        // 88.86 was entered and 88.9 was stored, rounded to one decimal place.
        assertEquals(88.9, bid.get("price").getAsDouble(), 1e-9);
        assertEquals(30, bid.get("slotMinutes").getAsInt());
    }

    @Test
    public void inProgressCardSubmitsCompletionAfterCodeAndOpensChat() throws Exception {
        // replaceFirst puts o5 at the start of the orders array: in progress, published by u7 and
        // accepted by w1.
        HallFragment hall = openHall("{" + ORDERS.replaceFirst("\\[", "[{\"id\":\"o5\",\"title\":\"通下水道\",\"status\":\"doing\","
                + "\"publisher\":{\"openid\":\"u7\",\"nick\":\"李女士\"},\"accepter\":{\"openid\":\"w1\"}},") + "}");
        // Tab 1 lists in-progress orders, held in activeOrders and shown through a separate
        // adapter, orderAdapter.
        hall.tabLayout.getTabAt(1).select();
        await("in-progress orders", () -> hall.activeOrders.size() == 1);
        assertEquals("进行中 1", hall.tabLayout.getTabAt(1).getText().toString());
        app.order.OrderListAdapter ad = hall.orderAdapter;
        app.order.OrderViewHolder h = ad.onCreateViewHolder((android.view.ViewGroup) hall.activeRefreshLayout, 0);
        ad.onBindViewHolder(h, 0);
        assertEquals("提交完成", h.actionText.getText().toString());
        h.rightLayout.performClick();
        idleFor(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText[] boxes = new EditText[6];
        // The six code boxes are looked up by resource name, et_code_0 to et_code_5.
        for (int i = 0; i < 6; i++) boxes[i] = d.findViewById(hall.getResources().getIdentifier("et_code_" + i, "id", activity.getPackageName()));
        // Only five digits are entered, so the first submit must complain that the code is
        // incomplete.
        for (int i = 0; i < 5; i++) boxes[i].setText("" + (i + 1));
        View submit = d.findViewById(2131230884);
        submit.performClick();
        assertTrue(dialogText().contains("请输入完整的 6 位完成码"));
        boxes[5].setText("6");
        submit.performClick();
        // With all six digits, the first submit only verifies the code through done-code; the
        // second submit posts to done and closes the dialog.
        await("code checked", () -> dialogText().contains("验证通过，确认提交"));
        assertEquals("123456", posted("/orders/o5/done-code").get(0).getAsJsonObject("body").get("code").getAsString());
        submit.performClick();
        await("submitted", () -> toasts().contains("已提交，等待对方确认"));
        assertEquals(1, posted("/orders/o5/done").size());
        assertFalse(d.isShowing());

        // the card's other button opens chat with the publisher about this order
        h.leftLayout.performClick();
        idleFor(1000);
        // The chat launch comes from leftLayout, and its peer id, name and order id must match
        // o5's publisher and id.
        Intent chat = started(activity, com.zennerix.app.ui.messages.ChatActivity.class);
        assertEquals("u7", chat.getStringExtra("peerId"));
        assertEquals("李女士", chat.getStringExtra("peerName"));
        assertEquals("o5", chat.getStringExtra("orderId"));
    }
}
