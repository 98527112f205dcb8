package app.ui;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import app.data.request.HallFragment;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import widget.ResizeTarget;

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
		// Modes 1, 2 and other values resize a width, fade the hall header, or fade a snackbar's
		// view. Mode 1 needs Integer animated values; every other mode needs Float, or the cast
		// throws.
		switch (mode) {
			case 0:
				((View) target).setAlpha((Float) animator.getAnimatedValue());
				return;
			case 1: {
				View view = (View) ((ResizeTarget) target).view; ViewGroup.LayoutParams lp = view.getLayoutParams();
				lp.width = (Integer) animator.getAnimatedValue();
				view.setLayoutParams(lp);
				return;
			}
			case 2: {
				View header = ((HallFragment) target).headerView;
				// A null header is skipped, so the update never throws.
				if (header != null) header.setAlpha((Float) animator.getAnimatedValue());
				return;
			}
			default: {
				BaseTransientBottomBar fadeTarget = (Snackbar) target;
				float floatValue = (Float) animator.getAnimatedValue();
				fadeTarget.getView().setAlpha(floatValue);
				return;
			}
		}
	}
}
