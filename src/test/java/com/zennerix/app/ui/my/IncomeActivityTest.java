/*
 * Checks that the income screen renders the summary, pending settlement, best day, breakdown and
 * per-day rows from one served fixture, and that a range chip changes the period. The trend has
 * one day with no earnings and one day with two orders, one of them sandbox. That covers both an
 * empty row and a sandbox count.
 */
package com.zennerix.app.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.zennerix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.data.request.WorkerStandIn;

/** Income statistics (W45): totals, pending settlement, best day, breakdown, daily rows, range chips. */
@RunWith(RobolectricTestRunner.class)
public class IncomeActivityTest extends WorkerStandIn {

    @Test
    public void incomeSummaryBreakdownAndDays() throws Exception {
        serve("{\"worker\":{\"income\":{\"trend\":[{\"date\":\"2026-12-14\",\"earn\":0,\"count\":0},"
                + "{\"date\":\"2026-12-15\",\"earn\":88,\"count\":2,\"sandboxCount\":1,\"sandboxEarn\":5}],"
                + "\"summary\":{\"totalEarn\":88,\"totalCount\":2,\"avgDaily\":44,\"pendingEarn\":30,\"pendingCount\":1,"
                + "\"bestDay\":{\"earn\":88,\"date\":\"2026-12-15\"}},\"breakdown\":{\"settle\":60,\"incentive\":28}}}}");
        IncomeActivity a = Robolectric.buildActivity(IncomeActivity.class).setup().get();
        // Waiting on the order count marks the summary as loaded; every other view is read after
        // this point.
        await("income", () -> a.orderCountView.getText().toString().equals("2 单"));
        assertTrue(a.totalView.getText().toString().startsWith("¥88"));
        assertTrue(a.pendingView.getText().toString(), a.pendingView.getText().toString().startsWith("待结算 ¥30") && a.pendingView.getText().toString().contains("（1 单）"));
        // The best day renders as month-day, then the amount on a new line.
        assertTrue(a.bestDayView.getText().toString().startsWith("12-15\n¥88"));
        String breakdown = text(a.detailList);
        assertTrue(breakdown, breakdown.contains("基础单费") && breakdown.contains("冲单奖励"));
        String daily = text(a.dailyList);
        // The zero-earning day shows a dash instead of an amount, and sandboxCount 1 appears as
        // 演示1单 beside the order count.
        assertTrue(daily, daily.contains("12-15") && daily.contains("2 单 · 演示1单") && daily.contains("12-14") && daily.contains("—"));

        // Tapping the 30-day chip sets days at once, but the range label changes only after the
        // reload, hence the await.
        a.findViewById(R.id.chip30).performClick();
        assertEquals(30, a.days);
        await("range", () -> ((TextView) a.findViewById(R.id.rangeLabel)).getText().toString().equals("近 30 天已结算汇总"));
    }
}
