/*
 * Background call that creates a food order. The form values are captured at construction. The
 * shop id, the order items, the coordinates and the reservation id are read from the activity when
 * call runs. All of them go to Api.foodOrderCreate.
 */
package app.food.async;

import androidx.annotation.NonNull;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.food.FoodCheckoutActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class OrderCreateTask implements Callable {
    @NonNull public final FoodCheckoutActivity activity;
    public final int payMethod;
    @NonNull public final String contact, phone, address, note, couponCode, deliveryTime;

    public OrderCreateTask(@NonNull FoodCheckoutActivity activity, @NonNull String contact, @NonNull String phone, @NonNull String address, @NonNull String note, @NonNull String couponCode, int payMethod, @NonNull String deliveryTime) {
        this.activity = activity;
        this.contact = contact;
        this.phone = phone;
        this.address = address;
        this.note = note;
        this.couponCode = couponCode;
        this.payMethod = payMethod;
        this.deliveryTime = deliveryTime;
    }

    @Override
    public final Object call() {
        String sid = activity.shopId; ArrayList li = activity.buildOrderItems();
        Double lat = activity.lat, lng = activity.lng;
        // A reserveId of 0 or below is sent as null. Example: 0 gives null, 42 gives 42.
        Long rid = activity.reserveId > 0 ? activity.reserveId : null;
        int m = payMethod; String scheduleAt = deliveryTime;
        // An empty string fills the argument after the payment method.
        return Api.foodOrderCreate(sid, li, contact, phone, address, note, couponCode,
                m, "", lat, lng, scheduleAt, rid);
    }
}
