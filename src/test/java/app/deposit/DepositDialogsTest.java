/*
 * Drives the deposit dialog against served data: the status and amount read on open, a pay attempt
 * the server refuses for lack of balance, then a refund. It then reopens the dialog and the wallet
 * screen to check that the refund stuck. The helper open waits until the status text leaves its
 * loading placeholder, so every assertion reads server data.
 */
package app.deposit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.data.request.WorkerStandIn;

/** Order-taking deposit (W33): status from the home board, pay refused for balance, refund. */
@RunWith(RobolectricTestRunner.class)
public class DepositDialogsTest extends WorkerStandIn {

    @Test
    public void depositStatusPayAndRefund() throws Exception {
        // The seeded user has 10 in balance and 50 frozen against a required 200 deposit. The pay
        // endpoint is told to answer NO_BALANCE, so the refusal path runs rather than a successful
        // payment.
        serve("{\"users\":[ME,\"wallet\":{\"balance\":10,\"frozen\":50},\"deposit\":{\"amount\":200,\"frozen\":50,\"required\":true,\"ready\":false}}],"
                + "\"_errors\":{\"POST /api/worker/deposit/pay\":{\"code\":\"NO_BALANCE\",\"msg\":\"余额不足 ¥150\"}}}");
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Restores the worker session before the dialog sends its queries.
        com.zennerix.app.data.Api.restoreSession("worker");
        Dialog d = open(a);
        assertEquals("未足额缴纳，暂时不能接单", ((TextView) d.findViewById(R.id.deposit_status)).getText().toString());
        assertEquals("¥200.00", ((TextView) d.findViewById(R.id.deposit_amount)).getText().toString());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_pay).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.btn_refund).getVisibility());

        d.findViewById(R.id.btn_pay).performClick();
        clickInDialog("确认冻结缴纳");
        await("pay refused", () -> dialogText().contains("余额不足"));
        // The dialog shows the server's message as given and adds its own hint about earning
        // income from orders first.
        assertTrue(dialogText().contains("余额不足 ¥150") && dialogText().contains("可先完成订单赚取收入"));

        d.findViewById(R.id.btn_refund).performClick();
        clickInDialog("确认退回");
        await("refund", () -> toasts().contains("已退回 ¥50.00 到余额"));
        // Exactly one refund post is expected, so a double-sent confirm would fail here.
        assertEquals(1, posted("/worker/deposit/refund").size());

        // reopened, the dialog reads the deposit back: nothing frozen, so no refund is offered
        Dialog again = open(a);
        assertEquals("¥0.00", ((TextView) again.findViewById(R.id.deposit_frozen)).getText().toString());
        assertEquals("¥200.00", ((TextView) again.findViewById(R.id.deposit_amount)).getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.btn_refund).getVisibility());
        // the frozen 50 is back in the wallet's balance
        android.app.Activity w = Robolectric.buildActivity(com.zennerix.app.ui.wallet.WalletActivity.class).setup().get();
        // Expected balance 60.00 is the earlier 10 plus the 50 that was frozen. idleFor inside the
        // poll lets the wallet's load run between checks.
        await("wallet", () -> { idleFor(1000); return "60.00".contentEquals(((TextView) w.findViewById(R.id.tv_balance)).getText()); });
    }

    private static Dialog open(MainActivity a) throws Exception {
        DepositDialogs.showDepositDialog(a, null);
        Dialog d = ShadowDialog.getLatestDialog();
        TextView status = d.findViewById(R.id.deposit_status);
        // Compares against the loading placeholder, so the dialog counts as ready once any server
        // answer has replaced it.
        await("deposit info", () -> !"正在查询…".contentEquals(status.getText()));
        return d;
    }
}
