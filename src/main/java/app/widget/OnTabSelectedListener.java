package app.widget;

/**
 * Told which tab of a tab row was picked.
 */
public interface OnTabSelectedListener {
    void onTabSelected(int position);
}
