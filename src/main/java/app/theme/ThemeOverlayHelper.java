/*
 * Wraps a context in the theme overlay named by a view's style, then lays the view's own theme on
 * top of it. A new wrapper is built only when the style names a non-zero overlay that the context
 * does not already carry; in every other case the caller's context is returned unchanged.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayHelper {
    public static final int[] themeAttrs = {android.R.attr.theme, 2130904172};
    public static final int[] styleAttrs = {2130903804};

    /**
     * Returns a ContextThemeWrapper when the style names a non-zero overlay. Otherwise the given
     * context is returned as is.
     */
    public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int themeOverlayId = a.getResourceId(0, 0);
        a.recycle();
        // Comparing against the wrapper's own theme id stops a context that already carries this
        // overlay from being wrapped a second time.
        boolean hasOverlayApplied = context instanceof ContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
        if (themeOverlayId != 0 && !hasOverlayApplied) {
            ContextThemeWrapper overlayContext = new ContextThemeWrapper(context, themeOverlayId);
            // The second lookup reads the view's attributes against the original context. The
            // first TypedArray was recycled above, so the variable can be reused here.
            a = context.obtainStyledAttributes(attrs, themeAttrs);
            int appTheme = a.getResourceId(0, 0);
            int fallbackTheme = a.getResourceId(1, 0);
            a.recycle();
            // android:theme at index 0 wins, and the second attribute is used only when index 0 is
            // 0. Applying with force set lets the chosen style override values the overlay set.
            if (appTheme == 0) {
                appTheme = fallbackTheme;
            }
            if (appTheme != 0) {
                overlayContext.getTheme().applyStyle(appTheme, true);
            }
            return overlayContext;
        }
        return context;
    }
}
