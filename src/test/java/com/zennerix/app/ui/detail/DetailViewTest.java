/*
 * Checks what the order detail screen shows to the accepter and to the publisher of an in-progress
 * order, and how live events and load failures change it. A shared seeded order with tracking data
 * feeds the three tests. The last test follows the publisher from the progress panel into the
 * worker map screen.
 */
package com.zennerix.app.ui.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennerix.app.data.Api;
import com.zennerix.app.ui.orders.WorkerMapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** W11 order detail and live status, W28 tracking the worker (progress panel and WorkerMapActivity). */
@RunWith(RobolectricTestRunner.class)
public class DetailViewTest extends DetailTestBase {

    /**
     * An in-progress errand with publisher u1, accepter w1, and a track block whose 1.25 km
     * distance and pickup title appear in the progress panel and the map.
     */
    private static final String DOING = "{\"id\":\"7\",\"bizType\":\"errand\",\"title\":\"修水龙头\",\"status\":\"doing\",\"reward\":88,"
            + "\"location\":\"幸福路 1 号\",\"publisher\":{\"openid\":\"u1\",\"nick\":\"小李\",\"phone\":\"13800000001\"},"
            + "\"accepter\":{\"openid\":\"w1\",\"nick\":\"王师傅\"},"
            + "\"track\":{\"distKm\":1.25,\"placeTitle\":\"幸福小区\","
            + "\"userPos\":{\"lng\":116.40,\"lat\":39.90},\"workerPos\":{\"lng\":116.41,\"lat\":39.91}}}";

    @Test
    public void workerSeesTheOrderAndItsActionsAndALiveEventReloadsIt() throws Exception {
        DetailActivity a = open("w1", DOING);
        // Opening as w1 marks the viewer as the accepter and not the publisher, which selects the
        // worker's actions.
        assertTrue(a.isAccepter);
        assertFalse(a.isMine);
        String s = screen(a);
        assertTrue(s, s.contains("服务进行中") && s.contains("修水龙头") && s.contains("¥88") && s.contains("幸福路 1 号"));
        assertTrue(s, s.contains("订单详情") && s.contains("提交完工") && s.contains("联系用户") && s.contains("拨打电话"));

        // the user's cancel request arrives: a notify for another order changes nothing, one for this order reloads
        Api.request("PATCH", "/api/orders/7", com.google.gson.JsonParser.parseString(
                "{\"cancelRequest\":{\"status\":\"pending\",\"reason\":\"需求有变\"}}"));
        JsonObject other = new JsonObject();
        other.addProperty("orderId", "8");
        other.addProperty("type", "cancel_request");
        a.liveListener.onEvent("notify", "8", other);
        // Gives any reload a chance to run before asserting, so the unchanged screen shows that
        // the order-8 notify was ignored.
        settle();
        assertFalse(screen(a).contains("用户申请取消"));
        JsonObject mine = new JsonObject();
        mine.addProperty("orderId", "7");
        mine.addProperty("type", "cancel_request");
        a.liveListener.onEvent("notify", "7", mine);
        await(() -> screen(a).contains("用户申请取消"));
        assertTrue(screen(a).contains("同意取消"));
    }

    @Test
    public void aFailedLoadShowsTheServersMessageInsteadOfTheContent() throws Exception {
        // The _errors entry makes the GET for order 7 fail with 503 and a message, which the
        // screen must show in place of the details.
        DetailActivity a = open("w1", DOING, ",\"_errors\":{\"GET /api/orders/7\":{\"status\":503,\"code\":\"DOWN\",\"msg\":\"服务维护中\"}}");
        assertEquals(View.VISIBLE, a.errorView.getVisibility());
        assertEquals("服务维护中", a.errorText.getText().toString());
        // The content container is hidden, so a failed load shows only the error view.
        assertEquals(View.GONE, a.findViewById(com.zennerix.app.R.id.detail_content).getVisibility());
    }

    @Test
    public void userFollowsProgressAndOpensTheWorkersPosition() throws Exception {
        DetailActivity a = open("u1", DOING);
        assertTrue(a.isMine);
        await(() -> screen(a).contains("接单师傅：王师傅"));
        String s = screen(a);
        assertTrue(s, s.contains("我的订单") && s.contains("师傅距取件点约 1.25 公里") && s.contains("取件点：幸福小区"));
        // the progress names the order's accepter and marks the three steps an order in service has reached
        View card = (View) findText(a.getWindow().getDecorView(), "服务进度").getParent();
        // The step labels are children of one row at even positions, which is why the loop reads
        // index 2 * i.
        ViewGroup steps = (ViewGroup) findText(card, "已支付").getParent();
        for (int i = 0; i < 4; i++) {
            TextView step = (TextView) steps.getChildAt(2 * i);
            // Only the first three of the four steps carry the reached colour for an order in
            // service.
            assertEquals(step.getText() + " reached", i < 3, step.getCurrentTextColor() == 0xFF00C49A);
        }

        click(a.getWindow().getDecorView(), "查看师傅位置");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WorkerMapActivity.class.getName(), next.getComponent().getClassName());
        WorkerMapActivity m = Robolectric.buildActivity(WorkerMapActivity.class, next).setup().get();
        // The map screen converts the 1.25 km track distance into metres: 1250.
        await(() -> m.distanceText.getText().toString().equals("1250 米"));
        assertEquals("约 6 分钟", m.etaText.getText().toString());
        assertEquals("师傅正在赶来", m.statusText.getText().toString());
    }
}
