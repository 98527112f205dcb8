/*
 * Holds the count until run applies it to MainActivity.
 */
package com.zennerix.app.common;

import com.zennerix.app.ui.MainActivity;

/** 在主线程把未读数写到底部消息角标。 */
public final class CountRunnable implements Runnable {
    public final MainActivity activity;
    public final int count;
    public final int kind;

    public CountRunnable(MainActivity activity, int count, int kind) {
        this.activity = activity;
        this.count = count;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Skipped once the activity is finishing, since its badge belongs to a closing screen.
        if (activity.isFinishing()) return;
        activity.updateMessageBadge(count);
    }
}
