/*
 * Splits a LinearLayout row between a target view and its sibling by weight. It sets the weights
 * at once when animations are disabled, and otherwise animates the target up from a near-zero
 * weight.
 */
package app.shop.handlers;

import android.content.Context;
import android.view.View;

import app.ui.AnimUtils;
import app.ui.util.TextUpdateListener;
import com.zennerix.app.ui.shop.ShopStatsActivity;

public final class WeightAnimator implements Runnable {
    public final Context context;
    public final View target;
    public final float weight;
    public final View sibling;

    public WeightAnimator(ShopStatsActivity activity, View target, float weight, View sibling) {
        this.context = activity; this.target = target; this.weight = weight; this.sibling = sibling;
    }

    @Override public void run() {
        if (AnimUtils.isAnimationDisabled(this.context)) {
            android.widget.LinearLayout.LayoutParams targetParams = (android.widget.LinearLayout.LayoutParams) this.target.getLayoutParams();
            // Weights are clamped to at least 0.001 and the sibling takes the remainder. For
            // example, weight 0.3 gives 0.3 and 0.7, while 1.2 gives 1.2 and 0.001.
            targetParams.weight = java.lang.Math.max(this.weight, 0.001f);
            this.target.setLayoutParams(targetParams);
            android.widget.LinearLayout.LayoutParams siblingParams = (android.widget.LinearLayout.LayoutParams) this.sibling.getLayoutParams();
            siblingParams.weight = java.lang.Math.max(1.0f - this.weight, 0.001f);
            this.sibling.setLayoutParams(siblingParams);
            return;
        }
        // The animation runs from 0.001 to the clamped weight over 320 ms; each update goes to a
        // listener that holds both views.
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0.001f, java.lang.Math.max(this.weight, 0.001f));
        animator.setDuration(320L);
        animator.setInterpolator(AnimUtils.decelerateInterpolator);
        animator.addUpdateListener(new TextUpdateListener(this.target, this.sibling));
        animator.start();
    }
}
