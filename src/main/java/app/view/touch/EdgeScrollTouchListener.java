package app.view.touch;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.widget.ListView;

import androidx.activity.PostedTaskRunnable;

/**
 * Touch listener that scrolls a {@link ListView} automatically while the
 * pointer stays near one of its edges.
 */
public final class EdgeScrollTouchListener implements View.OnTouchListener {

  /**
   * System tap timeout, used as the delay before scrolling starts.
   */
  public static final int TAP_TIMEOUT = ViewConfiguration.getTapTimeout();

  /**
   * Runnable that performs the scrolling; created on first use.
   */
  public PostedTaskRunnable scrollRunnable;

  /**
   * State of the scroll.
   */
  public final ScrollState scrollState;

  /**
   * Interpolator applied to the edge value before it is turned into a velocity.
   */
  public final AccelerateInterpolator interpolator = new AccelerateInterpolator();

  /**
   * Delay in milliseconds before scrolling starts.
   */
  public final int tapDelay;

  /**
   * Size of the sensitive edge area per axis, as a fraction of the size of
   * the touched view.
   */
  public final float[] edgeFraction = new float[2];

  /**
   * Upper bound of the sensitive edge area per axis, in pixels.
   */
  public final float[] maxVelocity = new float[] { Float.MAX_VALUE,
      Float.MAX_VALUE };

  /**
   * Scroll velocity per axis as a fraction of the scrolled view's size per
   * millisecond, before it is limited by {@link #minVelocity} and
   * {@link #maxVelocityDp}.
   */
  public final float rampWeight[] = new float[] { 0.0f, 0.0f };

  /**
   * Minimum scroll velocity per axis, in pixels per millisecond.
   */
  public final float minVelocity[] = new float[] { 0.0f, 0.0f };

  /**
   * Maximum scroll velocity per axis, in pixels per millisecond.
   */
  public final float maxVelocityDp[] = new float[] { Float.MAX_VALUE, Float.MAX_VALUE };

  /**
   * View whose size scales the scroll velocity; the scroll runnable is posted
   * on it.
   */
  public final View view;

  /**
   * List that is checked for remaining scroll room.
   */
  public final ListView listView;

  /**
   * How the edge value is computed; always {@link #SCROLL_MODE_EDGE}.
   */
  public final int edgeMode;

  private final static int SCROLL_MODE_EDGE = 1;
  private final static int SCROLL_MODE_VELOCITY = 2;

  /**
   * Whether the listener reacts to touch events.
   */
  public boolean enabled;

  /**
   * Set when scrolling starts; {@link #stopScroll()} then only clears
   * {@link #scrolling}.
   */
  public boolean animating;

  /**
   * Whether the start delay has already been applied.
   *
   * @see #scrollRunnable
   */
  public boolean scheduled;

  /**
   * Whether scrolling is in progress.
   */
  public boolean scrolling;

  /**
   * Set when the pointer goes down.
   */
  public boolean pressed;

  /**
   * Creates a touch listener that scrolls the given list while the pointer is
   * near its edges.
   *
   * @param scrollable the list to scroll.
   */
  public EdgeScrollTouchListener(final ListView scrollable) {
    // The start time begins at Long.MIN_VALUE and the stop time at -1 until scrolling records real
    // times.
    ScrollState state = new ScrollState();
    state.startTime = Long.MIN_VALUE;
    state.stopTime = -1L;
    state.elapsed = 0L;
    scrollState = state;
    this.view = scrollable;

    final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    // Rounded to whole pixels per second, then divided by 1000 to get pixels per millisecond. At
    // density 2.0: 1575 * 2 + 0.5 gives 3150, so 3.15 px/ms.
    maxVelocityDp[0] = (int)(MAX_Y_VELOCITY_DIP * metrics.density + 0.5f) / 1000f;
    maxVelocityDp[1] = maxVelocityDp[0];

    // At density 2.0: 315 * 2 + 0.5 gives 630, so 0.63 px/ms. Any nonzero edge value scrolls at
    // least this fast.
    minVelocity[0] = (int)(MIN_Y_VELOCITY_DIP * metrics.density + 0.5f) / 1000f;
    minVelocity[1] = minVelocity[0];

    this.edgeMode = SCROLL_MODE_EDGE;
    // No upper bound on the edge area.
    maxVelocity[0] = Float.MAX_VALUE;
    maxVelocity[1] = Float.MAX_VALUE;
    // Sensitive edge area: 20% of the view on each axis.
    this.edgeFraction[0] = 0.2f;
    this.edgeFraction[1] = 0.2f;
    // A full edge value scrolls 0.1% of the scrolled view's size per millisecond. For a 1000 px
    // list that is 1 px/ms before clamping.
    this.rampWeight[0] = 0.001f;
    this.rampWeight[1] = 0.001f;

    tapDelay = TAP_TIMEOUT;

    // maxDurationMs caps the ramp-down time that stopScroll records.
    scrollState.delayMs = 500;
    scrollState.maxDurationMs = 500;
    this.listView = scrollable;
  }

  /**
   * Returns how far the coordinate lies inside an edge area of the given size:
   * 1 at the border, falling to 0 at the inner side of the area. Returns 0 when
   * the edge size is 0.
   *
   * @param edgeX the distance from the border
   * @param edgeY the size of the edge area
   * @return the edge value
   */
  public final float computeEdgeValue(final float edgeX, final float edgeY) {
    float result = 0.0f;

    // An empty edge area gives 0, which also avoids dividing by zero below.
    if (edgeY == 0)
      return result;

    switch (edgeMode) {
      case 0:
      case SCROLL_MODE_EDGE:
        // A distance at or beyond the edge area size lies outside it.
        if (!(edgeX < edgeY)) {
          result = 0.0f;
        } else if (edgeX < 0) {
          // A pointer past the border has a negative distance. It gives full speed only while
          // scrolling is already running, so dragging outside the view keeps scrolling going but
          // never starts it.
          if (scrolling && edgeMode == SCROLL_MODE_EDGE) {
            result = 1f;
          } else {
            result = 0.0f;
          }
        } else {
          // Example: distance 10 inside a 40 px area gives 1 - 10 / 40 = 0.75.
          result = 1.0f - edgeX / edgeY;
        }
        break;
      case SCROLL_MODE_VELOCITY:
        if (edgeX < 0) {
          result = edgeX / (-edgeY);
        } else {
          result = 0.0f;
        }
        break;
    }

    return result;
  }

  /**
   * Returns the velocity used to scroll along one axis.
   *
   * @param edgeX the pointer coordinate on this axis
   * @param edgeY the size of the touched view on this axis
   * @param width the size of the scrolled view on this axis
   * @param index 0 for the horizontal axis, 1 for the vertical axis
   * @return the signed velocity in pixels per millisecond
   */
  public final float computeTargetVelocity(final float edgeX, final float edgeY,
      final float width, final int index) {
    // The edge area is 20% of the touched view, limited to maxVelocity. A 1000 px tall view gets a
    // 200 px area.
    final float normalValue = clamp(edgeFraction[index] * edgeY, 0, maxVelocity[index]);
    // The first term measures from the far border and the second from the near border, so the
    // result is positive near the end and negative near the start. Example: height 1000, y 950
    // gives 0.75 - 0 = +0.75. Overlapping areas in a small view can cancel to 0.
    float value = computeEdgeValue(edgeY - edgeX, normalValue) - computeEdgeValue(edgeX, normalValue);
    // The default AccelerateInterpolator squares its input, so 0.75 becomes 0.5625. The sign is
    // restored afterwards.
    if (value < 0) {
      // Scroll to up
      value = -clamp(interpolator.getInterpolation(-value), -1.0f, 1.0f);
    } else if (value > 0) {
      // Scroll to down
      value = clamp(interpolator.getInterpolation(value), -1.0f, 1.0f);
    } else {
      value = 0.0f;
    }
    // Don't scroll
    if (value == 0.0f) {
      return 0.0f;
    }

    final float velocity = rampWeight[index] * width;
    // The edge value gives direction and relative speed.
    if (value > 0) {
      // The minimum also lifts small values. With 0.5625 * 1 px/ms at density 2.0 the result rises
      // to 0.63 px/ms.
      value = clamp(value * velocity, minVelocity[index], maxVelocityDp[index]);
    } else {
      value = -clamp(-value * velocity, minVelocity[index], maxVelocityDp[index]);
    }

    return value;
  }

  /**
   * Limits cards to the range [bottom, top].
   */
  public static float clamp(final float cards, final float bottom, final float top) {
    // If bottom exceeds top, top wins because it is checked first.
    if (cards > top)
      return top;
    else if (cards < bottom) return bottom;
    return cards;
  }

  // "View.OnTouchListener" interface

  @Override
  public boolean onTouch(final View v, final MotionEvent event) {
    // Returning false lets the list still receive and handle the event itself.
    handleTouch(v, event);
    // The event is never consumed.
    return false;
  }

  /**
   * Updates the target velocity from the event and starts scrolling when the
   * list can scroll. Always returns false.
   *
   * @param view the touched view
   * @param event the touch event
   */
  public final boolean handleTouch(final View view, final MotionEvent event) {
    if (!enabled) {
      return false;
    }

    final int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN:
        // A new gesture clears scheduled, so its first start waits for the tap delay again.
        pressed = true;
        scheduled = false;
        // fall through
      case MotionEvent.ACTION_MOVE:
        // Velocity per axis from the pointer position.
        final float velocityX = computeTargetVelocity(event.getX(), view.getWidth(),
            this.view.getWidth(), 0);

        final float velocityY = computeTargetVelocity(event.getY(), view.getHeight(),
            this.view.getHeight(), 1);
        // Both targets are stored before canScrollList, which reads targetY.
        scrollState.targetX = velocityX;
        scrollState.targetY = velocityY;

        // Only the first event that finds scroll room starts scrolling. Later events just update
        // the targets.
        if (!scrolling) {
          if (canScrollList()) {
            // One runnable is created and then reused for every start.
            if (scrollRunnable == null) {
              scrollRunnable = new PostedTaskRunnable(4, this);
            }
            scrolling = true;
            animating = true;
            // The first start in a gesture waits for the tap timeout, so a plain tap near an edge
            // does not scroll. Later starts in the same gesture run at once.
            if (scheduled || tapDelay <= 0) {
              scrollRunnable.run();
            } else {
              // The runnable is posted on the scrolled view, not on the touched one.
              this.view.postOnAnimationDelayed(scrollRunnable, tapDelay);
            }
            scheduled = true;
          }
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        stopScroll();
        return false;
    }

    return false;
  }

  /**
   * Stops scrolling when the pointer is released.
   */
  public void stopScroll() {
    // When animating is set, only scrolling is cleared. Otherwise the ramp-down values are
    // recorded.
    if (animating) {
      scrolling = false;
    } else {
      final ScrollState state = scrollState;
      final long now = AnimationUtils.currentAnimationTimeMillis();
      // The elapsed time since start is kept within [0, maxDurationMs]. Held for 300 ms gives 300,
      // for 800 ms gives 500, and a negative value gives 0.
      final int elapsed = (int) (now - state.startTime);
      final int maxDuration = state.maxDurationMs;
      int rampDown = 0;
      if (elapsed > maxDuration) {
        rampDown = maxDuration;
      } else if (elapsed >= 0) {
        rampDown = elapsed;
      }
      state.rampDownMs = rampDown;
      // stopValue and stopTime are both taken at the same now.
      state.stopValue = state.getValueAt(now);
      state.stopTime = now;
    }
  }

  /**
   * Returns whether the list can still scroll in the direction of the vertical
   * target velocity.
   */
  public final boolean canScrollList() {
    // The sign of targetY: -1, 0 or 1.
    final int direction = (scrollState.targetY == 0) ? 0 : (int)(scrollState.targetY / Math.abs(scrollState.targetY));

    // The horizontal velocity is read but not used.
    Math.abs(scrollState.targetX);

    // Without vertical velocity nothing starts, even when targetX is nonzero.
    if (direction == 0) {
      return false;
    }

    final ListView lv = listView;
    final int count = lv.getCount();
    // An empty list has nothing to scroll.
    if (count == 0) {
      return false;
    }
    final int position = lv.getChildCount();
    final int firstPosition = lv.getFirstVisiblePosition();
    boolean can = false;
    if (direction > 0) {
      final int lastPosition = firstPosition + position;
      // Down is possible when items follow the last visible child, or when that child reaches
      // below the list's bottom.
      can = (lastPosition < count) || (lv.getChildAt(position - 1).getBottom() > lv.getHeight());
    } else if (direction < 0) {
      // Up is possible when items precede the first visible child, or when that child is cut off
      // at the top.
      can = (firstPosition > 0) || (lv.getChildAt(0).getTop() < 0);
    }

    return can;
  }

  // Constants

  /**
   * Minimum scroll velocity in dp per second.
   */
  private static final int MIN_Y_VELOCITY_DIP = 315;

  /**
   * Maximum scroll velocity in dp per second.
   */
  private static final int MAX_Y_VELOCITY_DIP = 1575;
}
