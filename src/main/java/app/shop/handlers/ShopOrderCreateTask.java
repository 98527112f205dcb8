/*
 * Captures the values of one new shop order and, when called, sends them in a single
 * Api.shopOrderCreate call, returning its result unchanged.
 */
package app.shop.handlers;

import com.zennerix.app.data.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class ShopOrderCreateTask implements Callable {
    public final String shopId;
    public final String productId;
    public final String customerName;
    public final double price;
    public final String phone;
    public final String address;
    public final String remark;
    public final double discount;
    public final double fee;
    public final List items;

    /**
     * The items list is stored by reference, not copied, so caller changes made before call runs
     * are sent too; arguments reach shopOrderCreate in this same order, including the three
     * doubles.
     */
    public ShopOrderCreateTask(String shopId, String productId, String customerName, double price, String phone, String address, String remark, double discount, double fee, ArrayList items) {
        this.shopId = shopId;
        this.productId = productId;
        this.customerName = customerName;
        this.price = price;
        this.phone = phone;
        this.address = address;
        this.remark = remark;
        this.discount = discount;
        this.fee = fee;
        this.items = items;
    }

    @Override
    public final Object call() {
        return Api.shopOrderCreate(this.shopId, this.productId, this.customerName, this.price, this.phone, this.address, this.remark, this.discount, this.fee, this.items);
    }
}
