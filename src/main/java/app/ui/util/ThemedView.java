package app.ui.util;

/** Implemented by the app's base views (BaseConstraintLayout); no member of it is called. */
public interface ThemedView {
}
