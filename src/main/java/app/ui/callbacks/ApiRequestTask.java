/*
 * Runs one of four blocking Api calls, chosen by kind. Each call's arguments are packed into the
 * generic target, name, extra and second fields. Kind 0 adds an address, 1 submits a review for a
 * DetailActivity's order, 2 cancels that order's request, and any other kind creates a ticket. The
 * two constructors differ only in whether extra is a String or an int array, and this must match
 * the casts for the kind.
 */
package app.ui.callbacks;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.detail.DetailActivity;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;

public final class ApiRequestTask implements Callable {
    public final String name;
    public final int kind;
    public final Serializable extra;
    public final Object second, target;

    public ApiRequestTask(final Object target, final String name, final String extra, final Object second, final int kind) {
        this.kind = kind;
        this.target = target;
        this.name = name;
        this.extra = extra;
        this.second = second;
    }

    @Override
    public final Object call() {
        int kind = this.kind;
        String name = this.name;
        Object second = this.second;
        final Serializable extra = this.extra;
        final Object target = this.target;
        switch (kind) {
            case 0:
                return Api.addressAdd(((String[]) target)[0], name, (String) extra, (String) second, 0.0, 0.0);
            case 1:
                DetailActivity d = (DetailActivity) target;
                return Api.submitReview(d.order.id, ((int[]) extra)[0], (List) second, name);
            case 2:
                d = (DetailActivity) target;
                return Api.cancelRequest(d.order.id, name, (String) extra, (Double) second);
            default:
                // extra[0] indexes into the target string array. For example, extra {2} picks
                // target[2] as the ticket's first argument.
                return Api.ticketCreate(((String[]) target)[((int[]) extra)[0]], ((String[]) second)[0], null, name);
        }
    }

    public ApiRequestTask(final Object target, final int[] extra, final Object second, final String name, final int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.second = second;
        this.name = name;
    }
}
