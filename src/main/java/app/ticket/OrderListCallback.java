/*
 * Turns a fetched order list into a single-choice dialog for linking a ticket to an order. ok()
 * puts a "no linked order" option first, then adds one option per order with its status label, and
 * shows them through DialogHelper. The OptionSelectListener gets the same list plus the id holder
 * and label, so a choice can write back into them. fail() only shows the error.
 */
package app.ticket;

import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.ticket.TicketsActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.OptionItem;
import app.ui.DialogHelper;
import app.ui.OptionSelectListener;
import app.util.ToastUtils;

/** 关联订单：列表成功后弹单选 */
public final class OrderListCallback implements Api.Cb {

    public final TicketsActivity activity;

    /**
     * Chooses only which wording the empty text and toast use; it does not filter the list.
     */
    public final boolean acceptedOnly;

    public final String[] orderIdHolder;

    public final TextView orderLabel;

    public OrderListCallback(TicketsActivity activity, boolean acceptedOnly, String[] orderIdHolder,
                      TextView orderLabel) {
        this.activity = activity;
        this.acceptedOnly = acceptedOnly;
        this.orderIdHolder = orderIdHolder;
        this.orderLabel = orderLabel;
    }

    @Override
    public void ok(Object val) {
        // Unchecked cast: val must be a List of Order, or a ClassCastException is thrown on
        // iteration.
        List<Order> list = (List<Order>) val;
        ArrayList<OptionItem> items = new ArrayList<>();
        // The no-link entry is always at index 0, so each order sits one position after its index
        // in list.
        items.add(new OptionItem("", "不关联订单", "", 0));
        for (Order o : list) {
            items.add(new OptionItem("", o.title, Order.label(o.status), 0));
        }
        String empty = acceptedOnly ? "仅可关联你接的单" : "仅可关联你发布的订单";
        DialogHelper.showListDialog(activity, "选择关联订单", empty, items,
                new OptionSelectListener(orderIdHolder, orderLabel, list, 5));
        // The dialog is still shown for an empty list, offering only the no-link option; the toast
        // adds that the ticket can be sent without an order.
        if (list.isEmpty()) {
            ToastUtils.show(activity,
                    acceptedOnly ? "你还没有接单记录，可先不关联订单提交工单" : "你还没有发布过订单，可先不关联订单提交工单");
        }
    }

    @Override
    public void fail(String msg) {
        ToastUtils.show(activity, msg);
    }
}
