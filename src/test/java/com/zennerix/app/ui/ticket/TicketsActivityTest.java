/*
 * Tests the ticket list, the new-ticket sheet and the ticket detail against one seeded ticket. The
 * list test checks the row text and two taps: the linked order opens the detail screen, and the
 * row opens the ticket. It then fills the sheet with a type, an order from the picker and a
 * reason. After that it checks what the server stored, the detail screen started, the new list
 * row, and the detail conversation after a reply. The detail test sends a reply that is appended
 * as the third message. The last test checks that closed and archived tickets hide their input.
 */
package com.zennerix.app.ui.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.zennerix.app.R;
import com.zennerix.app.ui.CommonScreenTestBase;
import com.zennerix.app.ui.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** C29/C30: my tickets list, a new ticket with type, linked order and reason; a ticket's detail, reply and read-only state. */
@RunWith(RobolectricTestRunner.class)
public class TicketsActivityTest extends CommonScreenTestBase {

    /**
     * A processing complaint linked to order o1, holding one user message and one admin message,
     * shared by the first two tests.
     */
    private static final String TICKET = "{\"id\":\"t1\",\"no\":\"GD-001\",\"type\":\"complaint\",\"typeText\":\"投诉\",\"title\":\"师傅迟到\","
            + "\"status\":\"processing\",\"lastText\":\"已联系师傅\",\"lastFrom\":\"admin\",\"unread\":1,\"orderId\":\"o1\",\"orderTitle\":\"搬家\","
            + "\"messages\":[{\"role\":\"user\",\"text\":\"师傅迟到一小时\",\"ts\":1765000000000},"
            + "{\"role\":\"admin\",\"from\":\"客服小李\",\"text\":\"已联系师傅\",\"ts\":1765000060000}]}";

    @Test
    public void listsTicketsAndCreatesOneWithTypeOrderAndReason() throws Exception {
        // The seeded order is finished and is the one the order picker offers.
        serve("{\"tickets\":[" + TICKET + "],\"orders\":[{\"id\":\"o1\",\"title\":\"搬家\",\"status\":\"done\",\"publisher\":{\"openid\":\"u1\"}}],"
                + users("") + "}");
        signIn();
        TicketsActivity a = open(TicketsActivity.class, new Intent());
        awaitText(a, "师傅迟到");
        String s = screen(a);
        assertTrue(s, s.contains("投诉") && s.contains("客服：已联系师傅") && s.contains("处理中") && s.contains("关联订单：搬家"));
        // Tapping the order line starts DetailActivity; tapping the title then starts the ticket
        // screen with ticketId t1.
        click(a, "关联订单：搬家");
        assertEquals(DetailActivity.class.getName(), startedClass(a));
        click(a, "师傅迟到");
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("t1", open.getStringExtra("ticketId"));

        a.findViewById(R.id.btn_new).performClick();
        View sheet = dialogRoot();
        // Submitting the sheet before anything is filled in is refused with a toast asking for a
        // description.
        sheet.findViewById(R.id.btn_submit).performClick();
        awaitToast("请填写问题描述");
        click(sheet, "售后");
        click(sheet, "关联订单（可选）");
        await("order picker", () -> dialogText().contains("选择关联订单"));
        // A picker row shows the order title and its status on two lines, with status done shown
        // as 已完成.
        click(dialogRoot(), "搬家\n已完成");
        // settle lets the picker close and the sheet take in the chosen order.
        settle();
        assertEquals("搬家", ((android.widget.TextView) sheet.findViewById(R.id.order_id)).getText().toString());
        type(sheet, R.id.reason, "洗衣机漏水");
        sheet.findViewById(R.id.btn_submit).performClick();
        awaitToast("工单已提交，请等待客服回复");
        // Index 1 is the new ticket, placed after the seeded one at index 0.
        JsonObject created = server.data().getAsJsonArray("tickets").get(1).getAsJsonObject();
        // Choosing the 售后 type stores type afterSale.
        assertEquals("afterSale", created.get("type").getAsString());
        assertEquals("o1", created.get("orderId").getAsString());
        assertEquals("洗衣机漏水", created.get("content").getAsString());
        // After creation, the ticket screen is started with the new ticket's id.
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(created.get("id").getAsString(), detail.getStringExtra("ticketId"));
        // read back: new, named by its type, linked to the order
        awaitText(a, "售后工单");
        // No title was entered, so the new row is titled from its type text, and its status shows
        // 待受理.
        assertTrue(screen(a), screen(a).contains("售后\n售后工单\n待受理\n关联订单：搬家"));
        TicketActivity d = open(TicketActivity.class, detail);
        awaitText(d, "售后工单\n待受理\n售后");
        assertTrue(screen(d), screen(d).contains("关联订单：搬家  ›"));
        // its conversation starts with the description; a reply stays in it when reopened
        d.input.setText("请上门检查");
        d.findViewById(R.id.btn_send).performClick();
        await("sent", () -> d.input.getText().length() == 0);
        // Reopening from the same intent reads the reply back from the server.
        TicketActivity e = open(TicketActivity.class, detail);
        awaitText(e, "请上门检查");
        // The description is the first message and comes right after the order link line.
        assertTrue(screen(e), screen(e).contains("›\n洗衣机漏水\n"));
    }

    @Test
    public void ticketDetailShowsMessagesAndSendsReply() throws Exception {
        serve("{\"tickets\":[" + TICKET + "]}");
        TicketActivity a = open(TicketActivity.class, new Intent().putExtra("ticketId", "t1"));
        awaitText(a, "已联系师傅");
        String s = screen(a);
        assertTrue(s, s.contains("师傅迟到\n处理中\n投诉 · GD-001") && s.contains("关联订单：搬家  ›") && s.contains("师傅迟到一小时"));

        a.input.setText("请尽快处理");
        a.findViewById(R.id.btn_send).performClick();
        awaitText(a, "请尽快处理");
        await("input cleared", () -> a.input.getText().length() == 0 && a.input.isEnabled());
        JsonObject msgs = server.data().getAsJsonArray("tickets").get(0).getAsJsonObject();
        // Index 2: the reply follows the two seeded messages.
        assertEquals("请尽快处理", msgs.getAsJsonArray("messages").get(2).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void closedOrArchivedTicketIsReadOnly() throws Exception {
        serve("{\"tickets\":[{\"id\":\"t2\",\"typeText\":\"咨询\",\"status\":\"closed\",\"closeRemark\":\"已退款处理\"},"
                + "{\"id\":\"t3\",\"typeText\":\"售后\",\"status\":\"archived\",\"closeRemark\":\"已补发\"}]}");
        TicketActivity closed = open(TicketActivity.class, new Intent().putExtra("ticketId", "t2"));
        awaitText(closed, "已退款处理");
        assertTrue(screen(closed), screen(closed).contains("咨询工单\n已关闭\n咨询"));
        // A closed ticket hides the input bar, and with no orderId the order link is hidden too.
        assertEquals(View.GONE, closed.inputBar.getVisibility());
        assertEquals(View.GONE, closed.orderLinkView.getVisibility());

        TicketActivity archived = open(TicketActivity.class, new Intent().putExtra("ticketId", "t3"));
        // An archived ticket shows a fixed notice with its close remark appended in parentheses.
        awaitText(archived, "工单已归档，仅可查看，不能继续回复；如需帮助请重新发起。（归档前处理结果：已补发）");
        assertEquals(View.GONE, archived.inputBar.getVisibility());
    }
}
