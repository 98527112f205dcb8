package app.ui;

/**
 * One row of an icon list: a mark (emoji or check) shown in the icon box, the row's label, a
 * grey line below, and an icon resource that replaces the mark when not 0.
 */
public final class OptionItem {
    public final String title;
    public final String label;
    public final String subtitle;
    public final int iconRes;
    /** Shown at the row's end when not null. */
    public String badge;

    public OptionItem(String title, String label, String subtitle, int iconRes) {
        this.title = title;
        this.label = label;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
    }
}
