package app.shop.handlers;

/**
 * Receives the keyword typed into a search dialog.
 */
public interface SearchListener { void onSearch(String keyword); }
