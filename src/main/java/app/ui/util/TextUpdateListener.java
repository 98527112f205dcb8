package app.ui.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Splits one bar between target and sibling as the animated weight grows: the target takes the
 * animated value, the sibling the rest, each at least 0.001.
 */
public final class TextUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final View target;
    public final View sibling;

    public TextUpdateListener(View target, View sibling) {
        this.target = target;
        this.sibling = sibling;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float value = (Float) animation.getAnimatedValue();
        LinearLayout.LayoutParams targetParams = (LinearLayout.LayoutParams) target.getLayoutParams();
        targetParams.weight = Math.max(value, 0.001f);
        target.setLayoutParams(targetParams);
        LinearLayout.LayoutParams siblingParams = (LinearLayout.LayoutParams) sibling.getLayoutParams();
        siblingParams.weight = Math.max(1.0f - value, 0.001f);
        sibling.setLayoutParams(siblingParams);
    }
}
