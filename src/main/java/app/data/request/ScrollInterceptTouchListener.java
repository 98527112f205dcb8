/*
 * Stops the parent from taking over a touch on this view until the finger moves vertically more
 * than slop pixels from where it went down. The method always returns false, so the view still
 * handles each event itself.
 */
package app.data.request;

import android.view.MotionEvent;
import android.view.View;

/** 按下时禁止父容器拦截触摸；移动超过 slop、抬起或取消时交还给父容器。 */
public final class ScrollInterceptTouchListener implements View.OnTouchListener {
    public final int slop;
    public float y;
    public ScrollInterceptTouchListener(int slop) { this.slop = slop; }
    @Override public final boolean onTouch(View v, MotionEvent ev) {
        // 0 is ACTION_DOWN, 2 is ACTION_MOVE, 1 is ACTION_UP and 3 is ACTION_CANCEL. The raw Y at
        // the down event is the starting point for the slop test.
        int action = ev.getAction(); if (action == 0) {
            y = ev.getRawY();
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
        else if (action != 2) {
            if (action == 1 || action == 3) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        }
        // With a slop of 16, a move from raw Y 300 to 320 is 20 pixels, so the gesture goes back
        // to the parent.
        if (Math.abs(ev.getRawY() - y) > this.slop) {
            v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return false;
    }
}
