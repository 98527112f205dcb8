/*
 * bind is the only way to obtain a TabBar: it clears the container, creates one TextView per
 * title, wires every click to the shared bar, and ends by highlighting tab 0 without calling the
 * listener.
 */
package app.widget;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/** 一行文字标签页：填进容器，点选时高亮并告知所选下标；select 只改高亮，不回调。 */
public final class TabBar {
    private final TextView[] tabs;
    public int selectedIndex;

    private TabBar(TextView[] tabs) {
        this.tabs = tabs;
    }

    public static TabBar bind(View container, String[] titles, OnTabSelectedListener listener) {
        ViewGroup row = (ViewGroup) container;
        // Clearing first lets bind run again on the same container without stacking a second set
        // of tabs.
        row.removeAllViews();
        final TabBar bar = new TabBar(new TextView[titles.length]);
        float density = row.getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            TextView tv = new TextView(row.getContext());
            tv.setText(titles[i]);
            tv.setTextSize(14f);
            tv.setGravity(Gravity.CENTER);
            int pad = (int) (12 * density);
            tv.setPadding(pad, 0, pad, 0);
            bar.tabs[i] = tv;
            final int index = i;
            tv.setOnClickListener(v -> {
                // Tapping the tab that is already selected does nothing; otherwise the highlight
                // moves before the listener runs, so the listener already sees the new
                // selectedIndex.
                if (bar.selectedIndex == index) return;
                bar.select(index);
                listener.onTabSelected(index);
            });
            // Width 0 with weight 1 splits the row equally among the tabs when the container is a
            // LinearLayout.
            row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        bar.select(0);
        return bar;
    }

    public void select(int index) {
        // No range check: an index outside the tabs clears every highlight while selectedIndex
        // still takes that value.
        selectedIndex = index;
        for (int i = 0; i < tabs.length; i++) {
            boolean on = i == index;
            tabs[i].setSelected(on);
            tabs[i].setTextColor(on ? 0xFF009E7E : 0xFF5F677A);
            tabs[i].setTypeface(Typeface.DEFAULT, on ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
