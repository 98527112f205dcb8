/*
 * Gives the order adapter a reference back to its list fragment.
 */
package app.order;

public final class OrdersDataSource implements DataSource {
    public final OrderListFragment fragment;

    public OrdersDataSource(OrderListFragment orderListFragment) {
        this.fragment = orderListFragment;
    }
}
