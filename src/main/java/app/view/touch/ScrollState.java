package app.view.touch;

import android.view.animation.AnimationUtils;

/**
 * Ramp state of EdgeScrollTouchListener's scrolling: the speed ramps up over delayMs after start()
 * and down over rampDownMs after the pointer is released.
 */
public final class ScrollState {
    /** Target velocity per axis, in pixels per millisecond. */
    public float targetX, targetY;
    /** Ramp-up time and the longest ramp-down time, in milliseconds. */
    public int delayMs, maxDurationMs;
    /** Ramp-down time of the current stop, at most maxDurationMs. */
    public int rampDownMs;
    public long startTime, stopTime;
    /** Time of the last computeScrollDelta (or of start()). */
    public long elapsed;
    /** Ramp value when the stop was recorded. */
    public float stopValue;
    /** Pixels to scroll vertically, from the last computeScrollDelta. */
    public int deltaY;

    public final void start() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        stopTime = -1L;
        elapsed = startTime;
        stopValue = 0.5f;
        deltaY = 0;
    }

    public final boolean isFinished() {
        return stopTime > 0 && AnimationUtils.currentAnimationTimeMillis() > stopTime + rampDownMs;
    }

    /** 0 before start, rising to 0.5 over delayMs; after a stop it rises from 1 - stopValue to 1. */
    public final float getValueAt(long now) {
        if (now < startTime) return 0f;
        if (stopTime < 0 || now < stopTime) {
            return 0.5f * EdgeScrollTouchListener.clamp((now - startTime) / (float) delayMs, 0f, 1f);
        }
        return (1f - stopValue) + stopValue * EdgeScrollTouchListener.clamp((now - stopTime) / (float) rampDownMs, 0f, 1f);
    }

    /** Sets deltaY to the distance covered since the last call at the current ramped speed. */
    public final void computeScrollDelta() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        float value = getValueAt(now);
        float scale = -4f * value * value + 4f * value;
        long sinceLast = now - elapsed;
        elapsed = now;
        deltaY = (int) (sinceLast * scale * targetY);
    }
}
