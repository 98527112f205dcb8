package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

import app.data.request.HallFragment;

/**
 * 属性动画 update 监听：按 mode 决定把动画值应用到哪个目标上。
 */
public final class AnimatorUpdateDispatcher implements ValueAnimator.AnimatorUpdateListener {
	public final int mode;
	public final Object target;

	public AnimatorUpdateDispatcher(int mode, Object target) {
		this.mode = mode;
		this.target = target;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		// Mode 0 fades the target view and mode 2 the hall header; both need Float animated values,
		// or the cast throws.
		switch (mode) {
			case 0:
				((View) target).setAlpha((Float) animator.getAnimatedValue());
				return;
			case 2: {
				View header = ((HallFragment) target).headerView;
				// A null header is skipped, so the update never throws.
				if (header != null) header.setAlpha((Float) animator.getAnimatedValue());
				return;
			}
		}
	}
}
