package app.shop.handlers;

/**
 * Runs when the user confirms a dialog.
 */
public interface ConfirmListener { void onConfirm(); }
