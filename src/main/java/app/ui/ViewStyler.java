package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zennerix.app.R;

/** Puts small icons beside a label's text, sized in dp. */
public final class ViewStyler {
    private ViewStyler() {
    }

    /** The icon before the text, sizeDp square, 6 dp from the text. */
    public static void setStartIcon(TextView view, int iconRes, int sizeDp) {
        Drawable icon = sized(view, iconRes, sizeDp);
        view.setCompoundDrawablesRelative(icon, null, null, null);
        view.setCompoundDrawablePadding(Math.round(6 * view.getResources().getDisplayMetrics().density));
    }

    public static void setIcon(TextView view, int iconRes, int sizeDp) {
        setStartIcon(view, iconRes, sizeDp);
    }

    public static void applyStyle(TextView view, int iconRes, int sizeDp) {
        setStartIcon(view, iconRes, sizeDp);
    }

    public static void style(TextView view, int iconRes, int sizeDp) {
        setStartIcon(view, iconRes, sizeDp);
    }

    /** The icon after the text. */
    public static void styleAlt(TextView view, int iconRes, int sizeDp) {
        Drawable icon = sized(view, iconRes, sizeDp);
        view.setCompoundDrawablesRelative(null, null, icon, null);
        view.setCompoundDrawablePadding(Math.round(6 * view.getResources().getDisplayMetrics().density));
    }

    /** A button's background, with its text size in sp. */
    public static void applyBackground(TextView view, int backgroundRes, int textSizeSp) {
        view.setBackgroundResource(backgroundRes);
        view.setTextSize(textSizeSp);
    }

    /** The drawn icon that stands for a list row's mark, or 0 to show the mark as text. */
    public static int iconForLabel(String label) {
        if ("📍".equals(label)) {
            return R.drawable.ic_location_pin;
        }
        return 0;
    }

    private static Drawable sized(TextView view, int iconRes, int sizeDp) {
        Drawable icon = view.getResources().getDrawable(iconRes, view.getContext().getTheme()).mutate();
        int size = Math.round(sizeDp * view.getResources().getDisplayMetrics().density);
        icon.setBounds(0, 0, size, size);
        return icon;
    }
}
