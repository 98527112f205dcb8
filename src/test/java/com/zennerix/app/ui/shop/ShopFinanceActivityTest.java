/*
 * Tests the merchant finance screen. It shows a summary card and a paged bill list for a date
 * range, with a load-more view that hides once the last page is in. Tapping the range label cycles
 * through three ranges and reloads from page 1 with a single summary card. Exporting writes the
 * served CSV to a download file and offers it through a share intent.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** M36-M37: settlement summary and bills for a period, and exporting the bills. */
@RunWith(RobolectricTestRunner.class)
public class ShopFinanceActivityTest extends ShopScreenBase {

    /**
     * Two bill pages make load-more appear, and the same list comes back for page 2, which is why
     * #B2 appears twice after it. Long ids keep their last 8 characters, so FO2026121600001 shows
     * as #21600001. Amounts get two decimals, so 1234.5 reads 1234.50. The bill settled in full
     * reads 已结算, while B2 with 0 settled reads 待结算.
     */
    private static final String SEED = "{\"merchant\":{\"finance\":{"
            + "\"summary\":{\"summary\":{\"pendingAmount\":1234.5,\"receivable\":1500,\"orderCount\":48,\"commission\":150,\"settledAmount\":265.5}},"
            + "\"bills\":{\"totalPages\":2,\"list\":[{\"id\":\"FO2026121600001\",\"doneAt\":1765870000000,\"payable\":36,"
            + "\"commission\":3.6,\"merchantReceivable\":32.4,\"merchantSettled\":32.4},"
            + "{\"id\":\"B2\",\"paidAt\":1765870000000,\"payable\":20,\"commission\":2,\"merchantReceivable\":18,\"merchantSettled\":0}]},"
            + "\"export\":\"id,receivable\\nB2,18\\n\"}}}";

    private ShopFinanceActivity act;

    private void open() throws Exception {
        serve(SEED);
        act = Robolectric.buildActivity(ShopFinanceActivity.class, new Intent()).setup().get();
        // Waits for both the summary text and the bill list, which exists only once bills have
        // loaded.
        waitFor("summary and bills", () -> texts(act.content).contains("待结算货款") && act.billList != null);
    }

    private int summaries() {
        // Counts summary headers, so a reload that appended a card instead of replacing it would
        // return 2.
        return find(act.content, "待结算货款（实际到账以支付机构为准）").size();
    }

    @Test
    public void summaryAndBillsFollowTheRangeAndPages() throws Exception {
        open();
        String page = texts(act.content);
        assertTrue(page, page.contains("待结算货款（实际到账以支付机构为准）\n¥\n1234.50"));
        assertTrue(page, page.contains("¥1500.00") && page.contains("48 单") && page.contains("¥150.00") && page.contains("¥265.50"));
        String bills = texts(act.billList);
        assertTrue(bills, bills.contains("#21600001") && bills.contains("实付 ¥36.00 · 佣金 ¥3.60\n¥32.40\n已结算"));
        assertTrue(bills, bills.contains("#B2") && bills.contains("¥18.00\n待结算"));
        assertEquals(View.VISIBLE, act.loadMoreView.getVisibility());

        act.loadMoreView.performClick();
        waitFor("page 2", () -> act.currentPage == 2);
        assertEquals(2, find(act.billList, "#B2").size());
        // totalPages is 2, so after page 2 there is nothing more to load.
        assertEquals(View.GONE, act.loadMoreView.getVisibility());

        // a new range starts over: one summary card, page 1 only
        act.rangeLabel.performClick();
        assertEquals("近 30 天", act.rangeLabel.getText().toString());
        // Waiting for loading to clear ensures the reload finished before the bills are counted.
        waitFor("range reload", () -> act.currentPage == 1 && summaries() == 1 && !act.loading);
        assertEquals(1, find(act.billList, "#B2").size());
        assertEquals(View.VISIBLE, act.loadMoreView.getVisibility());
        // The label cycles 近 7 天, 近 30 天, 本月 and back to 近 7 天.
        act.rangeLabel.performClick();
        assertEquals("本月", act.rangeLabel.getText().toString());
        act.rangeLabel.performClick();
        assertEquals("近 7 天", act.rangeLabel.getText().toString());
    }

    @Test
    public void billsAreExportedAsAFileAndOfferedForSharing() throws Exception {
        open();
        // The bytes the screen writes to its download file collect in written, which is compared
        // with the served export.
        ByteArrayOutputStream written = captureDownload(act);
        click(act.content, "导出 CSV");
        assertTrue(ShadowToast.showedToast("正在生成账单…"));
        // Waits for the progress toast to be replaced by the result toast.
        waitFor("export", () -> !"正在生成账单…".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已导出到 下载/merchant-bills-"));
        assertEquals("id,receivable\nB2,18\n", written.toString("UTF-8"));
        Intent send = sharedFile(act);
        assertEquals("青禾商家账单", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("text/csv", send.getType());
    }
}
