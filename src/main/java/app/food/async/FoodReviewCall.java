/*
 * Background task for submitting a food order review. It keeps the order id, rating, text and tag
 * list it was built with and passes them unchanged to the review API.
 */
package app.food.async;

import com.zennerix.app.data.Api;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FoodReviewCall implements Callable {
    public final String orderId;
    public final int rating;
    public final String content;
    public final List tags;

    public FoodReviewCall(String orderId, int rating, String content, ArrayList tags) {
        this.orderId = orderId;
        this.rating = rating;
        this.content = content;
        this.tags = tags;
    }

    @Override
    public Object call() {
        return Api.foodReview(orderId, rating, content, tags);
    }
}
