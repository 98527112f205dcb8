/*
 * Meant to run after layout, it shrinks the content view by exactly the amount the root is taller
 * than maxHeight.
 */
package app.update;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** Runs after layout: shrinks the scrolling content so the whole dialog stays within maxHeight. */
public final class SheetHeightListener implements Runnable {
    public final View root;
    public final int maxHeight;
    public final View content;
    public final Activity activity;
    public final int variant;

    public SheetHeightListener(View root, int maxHeight, View content, Activity activity, int variant) {
        this.root = root;
        this.maxHeight = maxHeight;
        this.content = content;
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        int over = root.getHeight() - maxHeight;
        // A root at or below maxHeight is left unchanged.
        if (over <= 0) return;
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        // Example: root 900, maxHeight 800 and content 500 give over 100 and a content height of
        // 400; an excess larger than the content clamps the height to 0.
        lp.height = Math.max(0, content.getHeight() - over);
        content.setLayoutParams(lp);
    }
}
