/*
 * One click listener whose action is chosen by mode, with target and extra cast to a different
 * type for each mode. Mode 0 toggles a LinearLayout between visible and gone and rewrites a
 * TextView label. Mode 1 flips one entry of a boolean array and restyles a TextView. Mode 2
 * forwards a tab selection to SkillActivity. Any other mode writes index into an int array and
 * then runs a Runnable. If the objects passed do not match the mode, a ClassCastException is
 * thrown at click time.
 */
package app.data.claim;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.ui.my.SkillActivity;

import app.text.TextUtil;

/** 多用途点击：0=折叠更早动态，1=切换选中，2=技能点击，其他=记录下标后执行回调 */
public final class DetailClickListener implements android.view.View.OnClickListener {
    public final int mode;
    public final Object target;
    public final int index;
    public final Object extra;

    public DetailClickListener(int index, int mode, Object target, Object extra) {
        this.mode = mode;
        this.target = target;
        this.index = index;
        this.extra = extra;
    }

    @Override
    public void onClick(android.view.View v) {
        var self = this.extra;

        switch (this.mode) {
            case 0 -> {
                var target = (LinearLayout) this.target;
                var arrowText = (TextView) self;

                boolean isVisible = target.getVisibility() == View.VISIBLE;
                target.setVisibility(isVisible ? View.GONE : View.VISIBLE);
                // Visibility was read before the toggle, so a section that was visible is now
                // hidden and the label offers to expand. For example, index 3 gives a label ending
                // in "（3）▾".
                arrowText.setText(isVisible ? TextUtil.concat("展开更早动态（", this.index, "）▾") : "收起更早动态 ▴");
            }
            case 1 -> {
                var target = (boolean[]) this.target;
                var view1 = (TextView) self;

                // Only the entry at index is flipped. Colour and background are then both picked
                // from that new value, so the view always matches the array.
                target[this.index] = !target[this.index];
                view1.setTextColor(target[this.index] ? android.graphics.Color.WHITE : -10788746);
                view1.setBackgroundResource(target[this.index] ? R.drawable.bg_review_submit : 2131165360);
            }
            case 2 -> {
                var activity = (SkillActivity) this.target;
                var view1 = (TextView) self;

                activity.selectTab(view1, this.index);
            }
            default -> {
                var selected = (int[]) this.target;
                var callback = (Runnable) self;

                // Element 0 is written before the callback runs, so the Runnable reads the new
                // selection.
                selected[0] = this.index;
                callback.run();
            }
        }
    }

    /**
     * Sets the same fields as the other constructor, in a different argument order. The target is
     * typed as KeyEvent.Callback, which both View and Activity implement.
     */
    public DetailClickListener(KeyEvent.Callback target, TextView extra, int index, int mode) {
        this.mode = mode;
        this.target = target;
        this.extra = extra;
        this.index = index;
    }
}
