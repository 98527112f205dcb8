/*
 * Handles taps on the ticket list screen: action 0 closes it, and any other value opens a bottom
 * sheet for creating a ticket. The sheet wires three type tabs to a one-slot selection array. Its
 * order-link label fetches orders and writes the picked id into another one-slot array. Its submit
 * button gets those arrays, the reason field and the dialog. The arrays let these separate
 * listeners share state without fields.
 */
package app.ticket;

import app.order.TaskRunnable;
import app.data.claim.DetailClickListener;
import app.shop.handlers.DataFetchTask;
import app.ui.ActionClickListener;
import app.ui.ViewStyler;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.ui.ticket.TicketsActivity;

import sheet.SheetDialog;

/** 列表页：返回 / 提交新工单（类型+关联订单+原因） */
public final class TicketsClickListener implements View.OnClickListener {

    public final TicketsActivity activity;

    public final int action;

    public TicketsClickListener(TicketsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TicketsActivity c = activity;
        switch (action) {
            case 0:
                c.finish();
                break;
            default:
                SheetDialog dialog = new SheetDialog(c);
                View v1 = LayoutInflater.from(c).inflate(R.layout.sheet_ticket_create, null);
                dialog.setContentView(v1);
                // Positions match tabs: tab_a maps to "complaint", tab_b to "afterSale" and tab_c
                // to "consult", through the index held in sel.
                String[] typeKey = {"complaint", "afterSale", "consult"};
                TextView[] tabs = {v1.findViewById(R.id.tab_a), v1.findViewById(R.id.tab_b),
                        v1.findViewById(R.id.tab_c)};
                // The sheet layout also has a toggle row and a label row; this form shows the type
                // tabs and hides both rows.
                v1.findViewById(R.id.obj_tabs).setVisibility(View.VISIBLE);
                v1.findViewById(R.id.toggle_row).setVisibility(View.GONE);
                v1.findViewById(R.id.label_row).setVisibility(View.GONE);
                // A one-element array, so tab listeners can change the selection and the submit
                // listener reads the latest value; it starts on the first type.
                int[] sel = {0};
                TaskRunnable refreshSel = new TaskRunnable(9, tabs, sel);
                for (int i = 0; i < tabs.length; i++) {
                    final int idx = i;
                    tabs[i].setOnClickListener(new DetailClickListener(idx, 3, sel, refreshSel));
                }
                // Run once now so the initial selection is drawn before any tap.
                refreshSel.run();
                TextView orderLabel = v1.findViewById(R.id.order_id);
                EditText reason = v1.findViewById(R.id.reason);
                // Starts empty, meaning no linked order, until the picker writes a choice.
                String[] pickedOrderId = {""};
                ViewStyler.style(orderLabel, R.drawable.ic_empty_state, 20);
                ViewStyler.styleAlt((TextView) v1.findViewById(R.id.btn_submit), R.drawable.ic_ticket_send, 18);
                DataFetchTask openOrderPicker = new DataFetchTask(8);
                orderLabel.setOnClickListener(new OrderLinkClickListener(c, openOrderPicker, pickedOrderId, orderLabel));
                // Receives the arrays themselves rather than their current values, so submit sees
                // choices made after this line.
                v1.findViewById(R.id.btn_submit).setOnClickListener(new ActionClickListener(c, reason, v1, typeKey, sel, pickedOrderId, dialog));
                dialog.show();
                break;
        }
    }
}
