/*
 * Fills the ticket detail screen from a loaded Ticket. It stores the ticket on the activity for
 * later actions and sets the title, subtitle and status text. For a read-only ticket it hides the
 * input bar and shows an explanatory notice. It shows the order link only when an order id exists
 * and replaces the adapter's message list in place. On the first non-empty fill it posts a delayed
 * task on the title's parent view.
 */
package app.ticket;

import app.ui.ViewStyler;
import app.shop.handlers.ShopTask;

import android.view.View;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.model.Ticket;
import com.zennerix.app.ui.ticket.TicketActivity;

import java.util.ArrayList;
import java.util.List;

import app.text.TextUtil;
import app.text.TextBuilder;
import app.util.ToastUtils;

/** 详情：装载工单（回填头部、消息、只读态）。 */
public final class TicketLoadCallback implements Api.Cb {

    public final TicketActivity activity;

    public TicketLoadCallback(TicketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ok(Object val) {
        Ticket t = (Ticket) val;
        TicketActivity c = activity;
        // Stored first so later taps on the order link or reply see the current ticket.
        c.ticket = t;
        String typeText = t.typeText == null ? "工单" : t.typeText;
        // A null or empty title falls back to the type text plus "工单"; a null typeText with an
        // empty title gives "工单工单".
        c.titleView.setText(t.title == null || t.title.isEmpty() ? (typeText + "工单") : t.title);
        // The subtitle is the type text, followed by " · " and the ticket number only when no is
        // non-null.
        c.subtitleView.setText(TextUtil.builder(typeText).append(t.no == null ? "" : " · " + t.no).toString());
        boolean ro = t.readOnly();
        // A null status is treated as "open". Any unrecognised status, "open" included, shows the
        // pending label.
        String st = t.status == null ? "open" : t.status;
        c.statusView.setText("archived".equals(st) ? "已归档" : "closed".equals(st) ? "已关闭"
                : "processing".equals(st) ? "处理中" : "待受理");
        c.inputBar.setVisibility(ro ? View.GONE : View.VISIBLE);
        if (ro) {
            String note;
            // An archived ticket adds the close remark in brackets when one exists. A closed
            // ticket shows the remark alone, or a default line when it is empty.
            if (t.archived()) {
                note = "工单已归档，仅可查看，不能继续回复；如需帮助请重新发起。"
                        + (t.closeRemark == null || t.closeRemark.isEmpty() ? ""
                        : TextBuilder.concat(new StringBuilder("（归档前处理结果："), t.closeRemark, "）"));
            } else {
                note = t.closeRemark == null || t.closeRemark.isEmpty() ? "工单已关闭，如需帮助可重新发起。" : t.closeRemark;
            }
            c.noticeView.setText(note);
            ViewStyler.style(c.noticeView, R.drawable.ic_ticket_notice, 14);
            c.noticeView.setVisibility(View.VISIBLE);
        } else {
            c.noticeView.setVisibility(View.GONE);
        }
        if (t.orderId != null && !t.orderId.isEmpty()) {
            c.orderLinkView.setVisibility(View.VISIBLE);
            // Falls back to the raw order id when the order title is null.
            c.orderLinkView.setText("关联订单：" + (t.orderTitle != null ? t.orderTitle : t.orderId) + "  ›");
            ViewStyler.style(c.orderLinkView, R.drawable.ic_store, 14);
            c.orderLinkView.setOnClickListener(new TicketActionListener(c, 2));
        } else {
            c.orderLinkView.setVisibility(View.GONE);
        }
        List<Ticket.TMessage> list = t.messages;
        MessageAdapter adapter = c.adapter;
        ArrayList<Ticket.TMessage> items = adapter.messages;
        // Checked before clearing, so the delayed task runs only on the first load that brings
        // messages, not on each later refresh from pushes or replies.
        boolean firstFill = items.isEmpty();
        // The list is cleared and refilled in place because the adapter holds this same instance;
        // a null message list leaves it empty.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (firstFill && !items.isEmpty()) {
            ((View) adapter.activity.titleView.getParent()).postDelayed(new ShopTask(4, adapter), 100L);
        }
    }

    @Override
    public void fail(String msg) {
        ToastUtils.show(activity, msg);
    }
}
