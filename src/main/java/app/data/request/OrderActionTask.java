/*
 * Runs an order request chosen by action code inside Api.run. The order is captured at
 * construction and only its id is sent.
 */
package app.data.request;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;

import java.util.concurrent.Callable;

// Order action for Api.run, selected by action code.
public final class OrderActionTask implements Callable {
  public final int action;
  public final Order order;
  public OrderActionTask(Order order, int action) {
    this.action = action;
    this.order = order;
  }

  @Override
  public final Object call() {
    switch (action) {
      // Codes 0, 1 and 2 all send the same done request.
      case 0: return Api.done(order.id);
      case 1: return Api.done(order.id);
      case 2: return Api.done(order.id);
      case 3: return Api.shopReorder(order.id);
      // Any code other than 0 to 3 sends the urge request.
      default: return Api.shopUrge(order.id);
    }
  }
}
