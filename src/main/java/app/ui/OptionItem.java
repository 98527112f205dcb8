package app.ui;

/**
 * One row of an icon list: a mark (emoji or check) shown in the icon box, the row's label with
 * an optional grey line below it, and an icon resource that replaces the mark when not 0.
 */
public final class OptionItem {
    public final String title;
    public final String label;
    /** The row's text as the list shows it: the label, and the description on a second line. */
    public final String subtitle;
    public final int iconRes;
    /** Shown at the row's end when not null. */
    public String badge;

    public OptionItem(String title, String label, String description, int iconRes) {
        this.title = title;
        this.label = label;
        this.subtitle = description == null || description.isEmpty() ? label : label + "\n" + description;
        this.iconRes = iconRes;
    }
}
