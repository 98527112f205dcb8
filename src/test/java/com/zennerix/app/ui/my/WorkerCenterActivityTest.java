/*
 * Checks the worker centre's two tabs. The first lists done orders and opens their detail. The
 * second lists reward and penalty records, where a penalty can be appealed and the appeal then
 * withdrawn. The appeal dialog uses the searchEdit and modalConfirm views for its text and its
 * confirm button. The stored appeal's id, read from server data, builds the withdraw path.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ui.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.request.WorkerStandIn;

/** Worker centre (W40) and appealing a penalty, then withdrawing the appeal (W41). */
@RunWith(RobolectricTestRunner.class)
public class WorkerCenterActivityTest extends WorkerStandIn {

    @Test
    public void doneOrdersRecordsAppealAndWithdraw() throws Exception {
        // The one penalty r1 has amount -20, which is expected to render as -¥20 with its reason.
        serve("{\"orders\":[{\"id\":\"d1\",\"title\":\"修水管\",\"reward\":50,\"status\":\"done\",\"accepter\":{\"openid\":\"w1\"}}],"
                + "\"worker\":{\"reward-punish\":[{\"id\":\"r1\",\"type\":\"punish\",\"title\":\"超时未到达\",\"reason\":\"迟到 30 分钟\",\"amount\":-20}],"
                + "\"appeals\":[]}}");
        WorkerCenterActivity a = Robolectric.buildActivity(WorkerCenterActivity.class).setup().get();
        await("done orders", () -> text(a.contentLayout).contains("修水管"));
        // Reward 50 shows with a plus sign in the done list.
        assertTrue(text(a.contentLayout).contains("+¥50"));
        click(a.contentLayout, "修水管");
        // The done order opens DetailActivity with the order id under the id extra.
        assertEquals("d1", started(a, DetailActivity.class).getStringExtra("id"));

        a.findViewById(R.id.tab_1).performClick();
        await("records", () -> text(a.contentLayout).contains("超时未到达"));
        assertTrue(text(a.contentLayout), text(a.contentLayout).contains("迟到 30 分钟") && text(a.contentLayout).contains("-¥20"));
        click(a.contentLayout, "申诉");
        Dialog d = ShadowDialog.getLatestDialog();
        EditText reason = d.findViewById(R.id.searchEdit);
        // Three characters fall short of the 10 to 300 range the toast names, so confirm is
        // rejected.
        reason.setText("太短了");
        d.findViewById(R.id.modalConfirm).performClick();
        assertTrue(toasts().contains("请填写 10-300 字的申诉理由"));
        // A second appeal dialog is opened and filled with a reason long enough to pass.
        click(a.contentLayout, "申诉");
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.searchEdit)).setText("当天暴雨封路，已提前联系用户说明情况");
        d.findViewById(R.id.modalConfirm).performClick();
        await("appeal listed", () -> text(a.contentLayout).contains("审核中"));
        assertTrue(toasts().contains("申诉已提交"));
        // The first stored appeal must point back at penalty r1.
        JsonObject appeal = server.data().getAsJsonObject("worker").getAsJsonArray("appeals").get(0).getAsJsonObject();
        assertEquals("r1", appeal.get("recordId").getAsString());

        click(a.contentLayout, "撤回");
        // Withdrawal needs a second confirm in a dialog after the list button.
        clickInDialog("撤回");
        await("withdrawn", () -> toasts().contains("已撤回申诉"));
        assertEquals(1, posted("/worker/appeals/" + appeal.get("id").getAsString() + "/withdraw").size());
    }
}
