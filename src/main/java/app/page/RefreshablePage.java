package app.page;

/** A screen whose pull to refresh ActionDispatcher kind 12 forwards to reload(). */
public interface RefreshablePage {
    void reload();
}
