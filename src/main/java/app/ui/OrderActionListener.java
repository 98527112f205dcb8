package app.ui;

import com.zennerix.app.model.Order;

/**
 * Told when the payment step of an order has completed.
 */
public interface OrderActionListener {
    void onPaid(Order order);
}
