/*
 * Holds one address-change reply: either the updated order, or a code and message with the
 * distance and fee figures.
 */
package app.data.claim;

import com.zennerix.app.model.Order;

public final class AddressChangeResult {

	public Order order;
	public String code;
	public String message;
	public double distance;
	public double oldFee;
	public double newFee;
	public double extraFee;
}
