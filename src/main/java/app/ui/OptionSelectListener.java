package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.List;
import java.util.function.Consumer;

import app.data.claim.CancelSubmitCallback;
import app.ui.callbacks.ApiRequestTask;

/**
 * Result of a pick or an input, chosen by kind. 3: the note of a negotiated cancel (the reason and
 * the proposed refund were picked before). 4: the invoice role ("personal"/"company"). 5: the
 * order linked to a new ticket (index 0 is "no order").
 */
public final class OptionSelectListener implements Consumer {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public OptionSelectListener(DetailActivity activity, String reason, Double refund, int kind) {
        this.kind = kind;
        this.first = activity;
        this.second = reason;
        this.third = refund;
    }

    public OptionSelectListener(String[] role, TextView personalButton, TextView companyButton, int kind) {
        this.kind = kind;
        this.first = role;
        this.second = personalButton;
        this.third = companyButton;
    }

    public OptionSelectListener(String[] orderIdHolder, TextView orderLabel, List orders, int kind) {
        this.kind = kind;
        this.first = orderIdHolder;
        this.second = orderLabel;
        this.third = orders;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 3: {
                DetailActivity activity = (DetailActivity) first;
                String note = value == null ? "" : value.toString().trim();
                activity.submit(new ApiRequestTask(activity, (String) second, note, third, 2),
                        new CancelSubmitCallback(activity), "cancel_request");
                return;
            }
            case 4: {
                String[] role = (String[]) first;
                role[0] = (String) value;
                boolean company = "company".equals(value);
                styleRole((TextView) second, !company);
                styleRole((TextView) third, company);
                return;
            }
            default: {
                String[] holder = (String[]) first;
                TextView label = (TextView) second;
                List orders = (List) third;
                int which = (Integer) value;
                if (which <= 0 || which > orders.size()) {
                    holder[0] = "";
                    label.setText("不关联订单");
                } else {
                    Order o = (Order) orders.get(which - 1);
                    holder[0] = o.id;
                    label.setText(o.title == null ? o.id : o.title);
                }
                return;
            }
        }
    }

    public static void styleRole(TextView button, boolean selected) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(button.getResources().getDisplayMetrics().density * 14);
        bg.setColor(selected ? 0xFF00C49A : 0xFFF0F2F8);
        button.setBackground(bg);
        button.setTextColor(selected ? Color.WHITE : 0xFF5B6076);
        button.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
