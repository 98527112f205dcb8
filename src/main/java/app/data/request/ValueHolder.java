/*
 * Wraps one value, fixed at construction, as a Holder.
 */
package app.data.request;

import holder.Holder;

public final class ValueHolder implements Holder {
    public final Object value;

    public ValueHolder(Object obj) {
        this.value = obj;
    }
}
