package app.shop.handlers;

/**
 * Receives the text typed into an input dialog.
 */
public interface RejectListener { void reject(String text); }
