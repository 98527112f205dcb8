/*
 * Callback with no arguments and no result, for an action run later.
 */
package app.shop.handlers;

public interface VoidAction { void run(); }
