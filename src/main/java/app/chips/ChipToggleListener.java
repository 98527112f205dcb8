package app.chips;

import android.view.View;
import android.widget.TextView;

import java.util.Set;

/** 标签块的选中切换：kind 3 为外卖评价标签，选中的标签按点选顺序记入 selected。 */
public final class ChipToggleListener implements View.OnClickListener {
    public final Set<String> selected;
    public final String tag;
    public final TextView chip;
    public final int kind;

    public ChipToggleListener(Set<String> selected, String tag, TextView chip, int kind) {
        this.selected = selected;
        this.tag = tag;
        this.chip = chip;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        boolean on = !selected.contains(tag);
        if (on) selected.add(tag);
        else selected.remove(tag);
        chip.setSelected(on);
        chip.setTextColor(on ? 0xFF00A884 : 0xFF5B6076);
    }
}
