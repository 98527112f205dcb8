/*
 * One BiConsumer serves three pickers, chosen by mode. Mode 0 applies a category and sub-category
 * to a PublishActivity target, and mode 1 stores a start and end time on it. Any other mode starts
 * PublishActivity from a GridFragment with the picked ids. The target's type must match the mode,
 * or the cast fails.
 */
package app.publish;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.function.BiConsumer;

import app.home.GridFragment;

public final class CategoryPickConsumer implements BiConsumer {
    public final int mode;
    public final Object target;

    public CategoryPickConsumer(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void accept(Object a, Object b) {
        switch (mode) {
            case 0: {
                PublishActivity act = (PublishActivity) target;
                Category c = (Category) a;
                Category.Sub s = (Category.Sub) b;
                act.selectCategory(c.id, s.id, true);
                return;
            }
            case 1: {
                PublishActivity act = (PublishActivity) target;
                Integer k = (Integer) a;
                Integer m = (Integer) b;
                // The new range is stored and the time panel shown before selectSlot is called
                // again with the activity's current selectedSlot.
                act.timeStart = k;
                act.timeEnd = m;
                act.timePanel.setVisibility(View.VISIBLE);
                act.selectSlot(act.selectedSlot);
                return;
            }
            default: {
                GridFragment f = (GridFragment) target;
                Category c = (Category) a;
                Category.Sub s = (Category.Sub) b;
                int cid = c.id;
                int sid = s.id;
                // The ids travel as int extras, e.g. category 3 with sub 7 becomes majorId=3 and
                // subId=7.
                f.startActivity(new Intent(f.requireContext(), PublishActivity.class)
                        .putExtra("majorId", cid)
                        .putExtra("subId", sid));
                return;
            }
        }
    }
}
