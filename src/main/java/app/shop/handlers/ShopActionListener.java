package app.shop.handlers;

/**
 * Receives the position picked in a choice list.
 */
public interface ShopActionListener { void onChoice(int index); }
