/*
 * Gives press feedback by scaling a view to pressedScale on touch down. The scale is restored
 * once, on the first of these: a move beyond touchSlop, a cancel, or an up. State lives in
 * one-element arrays and a two-element position array supplied by the creator. Every action
 * returns false, so clicks and long presses still reach the view.
 */
package app.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

/**
 * 按下时缩小、抬起/取消/移动超出阈值时恢复的按压交互 OnTouchListener，不消费事件。
 */
public final class PressScaleTouchListener implements View.OnTouchListener {
	public final boolean[] pressed;
	public final float[] downPosition;
	public final boolean[] moved;
	public final float pressedScale;
	public final int touchSlop;
	public final long animDuration;
	public final Interpolator interpolator;

	public PressScaleTouchListener(boolean[] pressed, float[] downPosition, boolean[] moved,
	                               float pressedScale, int touchSlop, BaseInterpolator interpolator) {
		this.pressed = pressed;
		this.downPosition = downPosition;
		this.moved = moved;
		this.pressedScale = pressedScale;
		this.touchSlop = touchSlop;
		this.animDuration = 180L;
		this.interpolator = interpolator;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// pressed[0] becomes true once the finger leaves the slop. moved[0] is true while
				// the scale-down is still applied and still waits for its one release.
				pressed[0] = false;
				downPosition[0] = event.getX();
				downPosition[1] = event.getY();
				moved[0] = true;
				// Cancelling first stops a running release animation from fighting the new
				// scale-down. With animations disabled, the scale is set at once.
				view.animate().cancel();
				if (AnimUtils.isAnimationDisabled(view.getContext())) {
					view.setScaleX(pressedScale);
					view.setScaleY(pressedScale);
				} else {
					view.animate().scaleX(pressedScale).scaleY(pressedScale).setDuration(animDuration).setInterpolator(null).start();
				}
				return false; // 不消费事件，让长按/点击正常响应
			case MotionEvent.ACTION_MOVE:
				// A move of more than touchSlop px on either axis from the down point counts as a
				// drag.
				if (Math.abs(event.getX() - downPosition[0]) > touchSlop
					|| Math.abs(event.getY() - downPosition[1]) > touchSlop) {
					pressed[0] = true;
					if (moved[0]) {
						moved[0] = false;
						AnimUtils.releasePressFeedback(view, animDuration, interpolator);
					}
				}
				return false;
			case MotionEvent.ACTION_CANCEL:
				if (moved[0]) {
					moved[0] = false;
					AnimUtils.releasePressFeedback(view, animDuration, interpolator);
				}
				return false;
			case MotionEvent.ACTION_UP:
				if (moved[0]) {
					moved[0] = false;
					AnimUtils.releasePressFeedback(view, animDuration, interpolator);
				}
				return false;
			default:
				return false;
		}
	}
}
