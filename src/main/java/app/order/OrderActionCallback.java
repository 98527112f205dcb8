/*
 * Receives the accept, complete and reject actions raised for an order row.
 */
package app.order;

import com.zennerix.app.model.Order;

public interface OrderActionCallback {
    void accept(Order order);
    void complete(Order order);
    void reject(Order order);
}
