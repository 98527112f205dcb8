/*
 * Shared motion helpers for the screens: press feedback, click springs, number roll-ups, list
 * entrances and item animator timings. animateClick, animateNumber and startLayoutAnimation first
 * check the system animator duration scale. When that scale is zero, they apply the end state at
 * once, or skip the list entrance. The static interpolators are reused by every call.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

/** Motion shared by the screens: press feedback, list entrances, number roll-ups. */
public final class AnimUtils {
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    /**
     * Tension 1.6 is below the default of 2, so the spring-back overshoots a little less.
     */
    public static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(1.6f);
    public static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    private AnimUtils() {
    }

    /** True when the user turned animations off (animator duration scale 0). */
    public static boolean isAnimationDisabled(Context context) {
        // The setting defaults to 1 when absent, and only exactly 0 counts, so a scale of 0.5
        // still animates.
        return Settings.Global.getFloat(context.getContentResolver(), Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /** Shrinks the view to scale while pressed and springs it back on release. */
    public static void attachPressFeedback(View view, float scale, BaseInterpolator interpolator) {
        int touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        // Fresh state arrays per call give each view its own press state. This replaces any touch
        // listener already set on the view.
        view.setOnTouchListener(new PressScaleTouchListener(new boolean[1], new float[2], new boolean[1], scale, touchSlop, interpolator));
    }

    public static void releasePressFeedback(View view, long duration, Interpolator interpolator) {
        view.animate().scaleX(1f).scaleY(1f).setDuration(duration).setInterpolator(interpolator).start();
    }

    /** A short press-and-spring on the view; then runs action (may be null). */
    public static void animateClick(final View view, final Runnable action) {
        if (isAnimationDisabled(view.getContext())) {
            if (action != null) {
                // With animations off, the action runs at once on the caller's thread, with no
                // scaling.
                action.run();
            }
            return;
        }
        // Cancelling first makes a quick second tap restart from the current scale. A cancelled
        // animation skips its end action, so a tap cancelled within its first 80 ms never runs its
        // action.
        view.animate().cancel();
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(80).setInterpolator(decelerateInterpolator)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate().scaleX(1f).scaleY(1f).setDuration(160).setInterpolator(overshootInterpolator).start();
                        // The action runs when the 80 ms press ends, as the 160 ms spring-back
                        // starts, not after it.
                        if (action != null) {
                            action.run();
                        }
                    }
                }).start();
    }

    public static void runAfterPress(View view, Runnable action) {
        animateClick(view, action);
    }

    /** Counts the text up from one amount to another, with two decimals and the suffix. */
    public static void animateNumber(final TextView view, double from, final double to, final String suffix) {
        if (isAnimationDisabled(view.getContext())) {
            view.setText(String.format(Locale.CHINA, "%.2f", to) + suffix);
            return;
        }
        // Values are animated as float, so large amounts lose digits while rolling: 12345678.91
        // shows as 12345679.00 in between.
        ValueAnimator animator = ValueAnimator.ofFloat((float) from, (float) to);
        animator.setDuration(600L);
        animator.setInterpolator(decelerateInterpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.setText(String.format(Locale.CHINA, "%.2f", (Float) animation.getAnimatedValue()) + suffix);
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // onAnimationEnd also fires after a cancel, so the text ends on the exact double
                // value.
                view.setText(String.format(Locale.CHINA, "%.2f", to) + suffix);
            }
        });
        animator.start();
    }

    /** Lets the list's rows fade and rise in one after another on its next layout. */
    public static void startLayoutAnimation(ViewGroup list) {
        if (isAnimationDisabled(list.getContext())) {
            return;
        }
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation fade = new AlphaAnimation(0f, 1f);
        // 24 dp in pixels: at density 3 each row starts 72 px lower.
        TranslateAnimation rise = new TranslateAnimation(0f, 0f, 24f * list.getResources().getDisplayMetrics().density, 0f);
        set.addAnimation(fade);
        set.addAnimation(rise);
        set.setDuration(260L);
        set.setInterpolator(decelerateInterpolator);
        // Each row starts 0.12 of 260 ms, about 31 ms, after the previous one.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.12f);
        list.setLayoutAnimation(controller);
        // Only marks the animation for the next layout; nothing moves until the list lays out
        // again.
        list.scheduleLayoutAnimation();
    }

    /** Quicker item changes than the default animator's. */
    public static void applyItemAnimatorDurations(RecyclerView list) {
        RecyclerView.ItemAnimator animator = list.getItemAnimator();
        // A list with its item animator removed is left as it is.
        if (animator != null) {
            animator.setAddDuration(180L);
            animator.setRemoveDuration(160L);
            animator.setMoveDuration(220L);
            animator.setChangeDuration(160L);
        }
    }
}
