package app.shop.handlers;

/**
 * An on-shelf product offered on the create-order screen.
 */
public final class MenuItem {
    public final String id;
    public final String name;
    public final double price;

    public MenuItem(String id, String name, double price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }
}
