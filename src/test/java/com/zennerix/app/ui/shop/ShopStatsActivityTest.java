/*
 * Seeds merchant statistics and drives the statistics screen. The seed holds totals, service
 * figures, a two-day trend, nine products and an export body. One test checks the overview
 * figures, the trend rows and the ranked product list, then flips the range between 7 and 30 days.
 * The other test captures the exported report file and the share sheet that offers it. Both tests
 * go through open(), which waits for the products heading before any assertion runs.
 */
package com.zennerix.app.ui.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** M38-M39: business statistics for 7 / 30 days and the exported report. */
@RunWith(RobolectricTestRunner.class)
public class ShopStatsActivityTest extends ShopScreenBase {

    /**
     * Set by open() and read by both tests.
     */
    private ShopStatsActivity act;

    private void open() throws Exception {
        StringBuilder products = new StringBuilder();
        // Product i gets quantity 100 - i and amount 1000 - i. Product 1 therefore has 99 items
        // and 999, product 8 has 92 items, and product 9 has 91 items and must not be listed,
        // since only eight rows are shown.
        for (int i = 1; i <= 9; i++) {
            products.append(i > 1 ? "," : "").append("{\"name\":\"菜").append(i).append("\",\"qty\":").append(100 - i)
                    .append(",\"amount\":").append(1000 - i).append('}');
        }
        serve("{\"merchant\":{\"stats\":{\"overview\":{\"totals\":{\"amount\":5280.5,\"paidOrders\":160,\"done\":150,"
                + "\"avgPrice\":33,\"refund\":66},\"serve\":{\"onTimeRate\":92.46,\"readyCount\":148},"
                + "\"trend\":[{\"date\":\"12-15\",\"paidOrders\":20,\"amount\":600},{\"date\":\"12-16\",\"paidOrders\":25,\"amount\":800}]},"
                + "\"products\":[" + products + "],\"export\":\"date,amount\\n12-16,800\\n\"}}}");
        act = Robolectric.buildActivity(ShopStatsActivity.class, new Intent()).setup().get();
        waitFor("stats", () -> texts(act.content).contains("热销商品"));
    }

    @Test
    public void statsShowOverviewTrendAndTopEightForTheRange() throws Exception {
        open();
        String page = texts(act.content);
        assertTrue(page, page.contains("营业概览 · 近 7 天"));
        assertTrue(page, page.contains("5280.50") && page.contains("已支付 160 单") && page.contains("完成 150 单"));
        // onTimeRate 92.46 is shown rounded to one decimal as 92.5%, and the refund of 66 is
        // formatted with two decimals.
        assertTrue(page, page.contains("退款 66.00") && page.contains("92.5%") && page.contains("已出餐 148 单"));
        assertTrue(page, page.contains("每日营业额") && page.contains("12-16") && page.contains("25 单"));
        // Rank, name, quantity and amount follow one another as lines, so rank 1 is product 1 with
        // 99 items and 999.00.
        assertTrue(page, page.contains("1\n菜1\n99 件\n999.00"));
        assertTrue(page, page.contains("8\n菜8\n92 件"));
        assertFalse(page, page.contains("菜9"));

        act.rangeText.performClick();
        assertEquals("近 30 天", act.rangeText.getText().toString());
        waitFor("30 days", () -> texts(act.content).contains("营业概览 · 近 30 天"));
        // The heading appears exactly once after the reload, so switching the range replaces the
        // content rather than appending a second copy.
        assertEquals(1, find(act.content, "热销商品").size());
        // A second tap brings the range back to 7 days; the range text toggles between the two
        // values.
        act.rangeText.performClick();
        assertEquals("近 7 天", act.rangeText.getText().toString());
    }

    @Test
    public void reportIsExportedAsAFile() throws Exception {
        open();
        // captureDownload must run before the tap. It registers a stream for the next download
        // entry id, and the export's insert takes that id.
        ByteArrayOutputStream written = captureDownload(act);
        act.findViewById(R.id.stats_export).performClick();
        assertTrue(ShadowToast.showedToast("正在生成经营报表…"));
        waitFor("export", () -> written.size() > 0);
        // The written file is the seeded export string, byte for byte.
        assertEquals("date,amount\n12-16,800\n", written.toString("UTF-8"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已导出到 下载/merchant-stats-"));
        // The chooser's inner intent carries the report's subject.
        assertEquals("帮小满经营数据", sharedFile(act).getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
