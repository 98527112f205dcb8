/*
 * Drives the wallet screen against served JSON. Each test serves a signed-in user's wallet and
 * transaction records, opens WalletActivity, and waits until the loaded data reaches the views
 * before reading texts from the screen and its dialogs. Three seeded records (income, refund and a
 * frozen withdrawal) check the totals, the sign marks and the period sheet's today and month tabs.
 * Two tests make one endpoint fail through the "_errors" map and check that the other endpoint's
 * data still shows. A withdrawal is followed through the amount check, the method choice,
 * confirmation and a server refusal.
 */
package com.zennerix.app.ui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.ui.CommonScreenTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** C24: wallet balance with income/refund totals and recent records, the period sheet, and a withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletActivityTest extends CommonScreenTestBase {

    /**
     * TS is a fixed instant and NOW is the run's clock, so t1 always falls on the today tab, while
     * t2 and t3 must stay out of it (the today check asserts that 退款 #2 is absent).
     */
    private static final long TS = 1765000000000L, NOW = System.currentTimeMillis();
    /**
     * Kept as a bare JSON fragment so it can be spliced beside a wallet object; amounts are plain
     * numbers, so 3 and 20 must still render as ¥3.00 and ¥20.00.
     */
    private static final String TXS = "\"transactions\":["
            + "{\"id\":\"t1\",\"type\":\"escrow\",\"amount\":12.5,\"dir\":\"in\",\"note\":\"订单收入 #1\",\"ts\":" + NOW + "},"
            + "{\"id\":\"t2\",\"type\":\"refund\",\"amount\":3,\"dir\":\"out\",\"note\":\"退款 #2\",\"ts\":" + TS + "},"
            + "{\"id\":\"t3\",\"type\":\"withdraw\",\"amount\":20,\"dir\":\"freeze\",\"note\":\"提现冻结\",\"ts\":" + TS + "}]";

    /** The signed-in user's wallet with this balance and the records above. */
    private void serveWallet(String balance) {
        serve("{" + users("\"wallet\":{\"balance\":" + balance + "}," + TXS) + "}");
        signIn();
    }

    @Test
    public void showsBalanceRecordsAndPeriodSheet() throws Exception {
        serveWallet("88.5");
        WalletActivity a = open(WalletActivity.class, new Intent());
        // Waits on the records container rather than the balance, because records come from their
        // own request (GET /api/wallet/transactions), which the failure tests show can fail alone.
        await("records", () -> ((android.view.ViewGroup) a.findViewById(R.id.records_container)).getChildCount() > 0);
        // Pending animations are run before the balance text is read, so the read value is the
        // final one.
        runAnimations();
        // The in total sums only dir "in" (12.5) and the out total only dir "out" (3); the frozen
        // 20 counts in neither, and the balance shows two decimals with no ¥.
        assertEquals("88.50", text(a, R.id.tv_balance));
        assertEquals("¥12.50", text(a, R.id.tv_balance_in));
        assertEquals("¥3.00", text(a, R.id.tv_balance_out));
        String s = screen(a);
        String t = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(TS);
        String n = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(NOW);
        // Records keep the seed's order, each as note, MM-dd HH:mm time in the default locale,
        // then the amount marked + for in, - for out and · for freeze.
        assertTrue(s, s.contains("订单收入 #1\n" + n + "\n+ ¥12.50\n退款 #2\n" + t + "\n- ¥3.00\n提现冻结\n" + t + "\n· ¥20.00"));

        // today's tab: only the record of today, and its sums
        click(a, "余额明细");
        await("period summary", () -> dialogText().contains("共 1 笔"));
        String d = dialogText();
        // On the today tab only t1 counts, which gives income ¥12.50 over 1 record, spending ¥0.00
        // over 0, and 1 record in all.
        assertTrue(d, d.contains("¥12.50\n收入 1 笔") && d.contains("¥0.00\n支出 0 笔") && d.contains("¥12.50\n共 1 笔"));
        // Sheet rows put the year before the same MM-dd HH:mm stamp.
        assertTrue(d, d.contains("订单收入 #1\n" + new SimpleDateFormat("yyyy-", Locale.getDefault()).format(NOW) + n + "\n+ ¥12.50") && !d.contains("退款 #2"));

        click(dialogRoot(), "本月");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        String today = f.format(c.getTime());
        c.set(Calendar.DAY_OF_MONTH, 1);
        String first = f.format(c.getTime());
        // On the first day of a month, first equals today and the range shows one date; on any
        // other day it shows first ~ today.
        assertEquals(first.equals(today) ? today : first + " ~ " + today,
                ((TextView) dialogRoot().findViewById(R.id.ss_range)).getText().toString());
        assertTrue(dialogRoot().findViewById(R.id.sb_tab_month).isSelected());
        assertTrue(!dialogRoot().findViewById(R.id.sb_tab_today).isSelected());
    }

    @Test
    public void withdrawsAfterAmountMethodAndConfirm() throws Exception {
        serveWallet("88.5");
        WalletActivity a = open(WalletActivity.class, new Intent());
        settle();

        a.findViewById(R.id.btn_withdraw).performClick();
        // Zero is refused before any request is made, with a toast asking for a valid amount.
        type(dialogRoot(), R.id.amountEdit, "0");
        dialogRoot().findViewById(R.id.modalConfirm).performClick();
        awaitToast("请输入正确的提现金额");

        a.findViewById(R.id.btn_withdraw).performClick();
        type(dialogRoot(), R.id.amountEdit, "20");
        dialogRoot().findViewById(R.id.modalConfirm).performClick();
        settle();
        // The method sheet repeats the amount as typed (¥20, no decimals), and the first method
        // listed is the one the test does not pick.
        assertTrue(dialogText(), dialogText().contains("提现 ¥20\n🏦\n微信零钱"));
        click(dialogRoot(), "支付宝");
        settle();
        assertTrue(dialogText(), dialogText().contains("确认提现 ¥20？\n收款方式：支付宝"));
        click(dialogRoot(), "确认提现");
        await("withdrawal answer", () -> dialogText().contains("提现申请已提交"));
        // The remaining balance is 88.50 − 20.00 = 68.50.
        assertTrue(dialogText(), dialogText().contains("金额：¥20.00\n到账：支付宝\n当前可提现余额 ¥68.50"));
        // reopened: the withdrawal is listed and the balance is lower
        WalletActivity b = open(WalletActivity.class, new Intent());
        // (?s) lets .* span lines; the new record shows the chosen method's label, a time line,
        // then - ¥20.00, unlike the seeded freeze record's · mark.
        await("withdrawal listed", () -> screen(b).matches("(?s).*\n支付宝\n[^\n]+\n- ¥20\\.00\n.*"));
        runAnimations();
        assertEquals("68.50", text(b, R.id.tv_balance));

        // above what is left (¥70 > ¥68.50): the server's refusal shows, and reopened the balance is unchanged
        b.findViewById(R.id.btn_withdraw).performClick();
        type(dialogRoot(), R.id.amountEdit, "70");
        dialogRoot().findViewById(R.id.modalConfirm).performClick();
        settle();
        click(dialogRoot(), "支付宝");
        settle();
        click(dialogRoot(), "确认提现");
        // ¥70 passes the client-side check, and the server refuses it because it is more than
        // ¥68.50; its message shows in the dialog.
        await("refusal", () -> dialogText().contains("提现失败\n提现金额超出可提现余额"));
        WalletActivity c = open(WalletActivity.class, new Intent());
        await("records", () -> screen(c).contains("- ¥20.00"));
        runAnimations();
        // A refused withdrawal leaves the balance unchanged and adds no ¥70.00 record.
        assertEquals("68.50", text(c, R.id.tv_balance));
        assertTrue(screen(c), !screen(c).contains("¥70.00"));
    }

    @Test
    public void failedRecordsShowEmptyAndSheetError() throws Exception {
        // "_errors" makes only the transactions request answer 500 with that message, so the
        // wallet itself still loads.
        serve("{" + users("\"wallet\":{\"balance\":5}") + ","
                + "\"_errors\":{\"GET /api/wallet/transactions\":{\"status\":500,\"code\":\"X\",\"msg\":\"流水服务不可用\"}}}");
        signIn();
        WalletActivity a = open(WalletActivity.class, new Intent());
        await("empty records", () -> a.findViewById(R.id.tv_records_empty).getVisibility() == View.VISIBLE);
        runAnimations();
        assertEquals("5.00", text(a, R.id.tv_balance));
        // With no records, the totals fall to ¥0.00 even though the balance is 5.
        assertEquals("¥0.00", text(a, R.id.tv_balance_in));

        click(a, "余额明细");
        await("sheet error", () -> dialogText().contains("加载失败：流水服务不可用"));
        // The sheet's net figure shows "--" instead of a sum when records fail.
        assertEquals("--", ((TextView) dialogRoot().findViewById(R.id.ss_net)).getText().toString());
    }

    @Test
    public void failedOverviewShowsNoBalanceButTheError() throws Exception {
        // The opposite case: the overview request fails while the records still load.
        serve("{" + users("\"wallet\":{\"balance\":5}," + TXS) + ","
                + "\"_errors\":{\"GET /api/wallet\":{\"status\":500,\"code\":\"X\",\"msg\":\"钱包服务不可用\"}}}");
        signIn();
        WalletActivity a = open(WalletActivity.class, new Intent());
        awaitToast("加载失败：钱包服务不可用");
        runAnimations();
        assertEquals("--", text(a, R.id.tv_balance));
        // The in total still reads ¥12.50, so totals come from the records and not from the
        // overview.
        assertEquals("¥12.50", text(a, R.id.tv_balance_in));
    }

    private static String text(WalletActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
