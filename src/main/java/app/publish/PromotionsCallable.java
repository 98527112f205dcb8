/*
 * Runs Api.promotionsActive for a reward amount as a Callable and returns its result unchanged.
 */
package app.publish;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

public final class PromotionsCallable implements Callable<Object> {

        public final double reward;

        public PromotionsCallable(double r) {
            this.reward = r;
        }

        @Override
        public Object call() {
            return Api.promotionsActive(this.reward);
        }
    }
