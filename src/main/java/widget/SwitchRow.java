/*
 * Lays out a settings row entirely in code, so every size and colour is fixed here. The row's own
 * click listener forwards to the switch, which makes the whole row a tap target for it.
 */
package widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/** 设置行：标题、说明与一个开关；isChecked 读开关状态。 */
public class SwitchRow extends LinearLayout {
    public final TextView titleView;
    public final TextView descView;
    public final SwitchCompat toggle;

    public SwitchRow(Context context, String title, String desc, boolean checked) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        // Ten density-independent pixels converted to pixels, for example 20 px at density 2.0,
        // used as top and bottom padding only.
        int pad = Math.round(10 * density);
        setPadding(0, pad, 0, pad);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(15);
        titleView.setTextColor(0xFF1A1D29);
        descView = new TextView(context);
        descView.setText(desc);
        descView.setTextSize(12);
        descView.setTextColor(0xFF6B7280);
        texts.addView(titleView);
        // The description view always exists but is attached only for non-empty text, so a null or
        // empty desc leaves the title alone in the column.
        if (desc != null && !desc.isEmpty()) texts.addView(descView);
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        toggle = new SwitchCompat(context);
        toggle.setChecked(checked);
        addView(toggle);
        setOnClickListener(v -> toggle.toggle());
    }

    public boolean isChecked() {
        return toggle.isChecked();
    }
}
