/*
 * A done flag that is never reset gates the two callbacks, and onSlide does nothing, so only the
 * first matching state change has any effect.
 */
package app.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** 面板状态监听：首次进入状态 3 时依次执行两个回调，之后不再触发。 */
final class OneShotAnimationListener extends BottomSheetBehavior.BottomSheetCallback {
    private final Runnable onSettled;
    private final Runnable onFinished;
    private boolean done;

    OneShotAnimationListener(Runnable onSettled, Runnable onFinished) {
        this.onSettled = onSettled;
        this.onFinished = onFinished;
        this.done = false;
    }

    @Override public void onStateChanged(View v, int newState) {
        if (done || 3 /*STATE_EXPANDED*/ != newState) return;
        // The flag is set before the callbacks run, so a state change they trigger cannot run them
        // again.
        done = true;
        onSettled.run();
        onFinished.run();
    }
    @Override public void onSlide(View v, float slideOffset) { }
}
