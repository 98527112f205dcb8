/*
 * Gives a view a rounded-rectangle outline over its full size with the stored corner radius, so
 * setClipToOutline clips the map box's corners.
 */
package app.publish;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int mode;
    public final int radius;

    public RoundOutlineProvider(int radius, int mode) {
        this.mode = mode;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        int r = this.radius;
        // The size is read on each call, so the outline follows the view's current width and
        // height.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), r);
    }
}
