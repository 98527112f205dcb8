package app.update;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Bid;
import com.zennerix.app.model.Order;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

// Runs the Api call selected by the operation id with the given argument.
public final class SingleArgApiCallTask implements Callable {
    /**
     * operationId selects the Api call in call(); any value outside 0 to 26 falls to the default
     * branch, which sends the argument as a support image.
     */
    public final int operationId;
    public final String argument;

    /**
     * The argument comes before the id, the reverse of the field order.
     */
    public SingleArgApiCallTask(String argument, int operationId) {
        this.operationId = operationId;
        this.argument = argument;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.operationId) {
            case 0: {                          // restoreSession
                Profile session = Api.restoreSession(this.argument);
                // A null session is turned into an exception, so the caller sees a failure instead
                // of a null result.
                if (session != null) {
                    return session;
                }
                throw new Exception("该身份会话已失效，请重新登录");
            }

            case 1:                          // addressDelete
                return Api.addressDelete(this.argument);

            case 2:                          // couponClaim
                return Api.couponClaim(this.argument);

            case 3: {                          // detail + optional bids
                HashMap local_cache = DetailActivity.cache;
                // A failure in Api.detail is not caught and leaves call() as an exception; only
                // the bids request below is allowed to fail quietly.
                Order local_detail = Api.detail(this.argument);
                // Bids are optional; a failed request leaves them null.
                List<Bid> bids = null;
                // Bids are requested only for orders that report bidding; for any other order bids
                // stays null.
                if (local_detail.isBidding()) {
                    try {
                        bids = Api.getBids(this.argument);
                    } catch (Exception ignored) {
                        // Ignore: bids stay null below.
                    }
                }
                // Assigned even when null, so any bids the returned object already held are
                // overwritten.
                local_detail.bids = bids;
                return local_detail;
            }

            case 4:                          // food order confirm
                return Api.confirm(this.argument);

            case 5:                          // accept
                return Api.accept(this.argument);

            case 6:                          // detail
                return Api.detail(this.argument);

            case 7:                          // shift signup
                return Api.workerShiftSignup(this.argument);

            case 8:                          // groupbuy coupon refund
                return Api.groupbuyCouponRefund(this.argument, "未使用申请退款");

            case 9:                          // groupbuy product detail
                return Api.groupbuyProduct(this.argument);

            case 10:                         // groupbuy home list
                // Only the argument varies; the empty string, "sales" and 40 are fixed for this
                // call.
                return Api.groupbuyProducts(this.argument, "", "sales", 40);

            case 11:                         // information payment
                return Api.informationServiceCreatePayment(this.argument, true, "information-service-v1");

            case 12:                         // simulated payment
                return Api.informationServiceConfirmSimulated(this.argument);

            case 13:                         // invite bind
                return Api.inviteBind(this.argument);

            case 14:                         // profile update, first field
                // The argument goes in the first position with the other two null; case 15 uses
                // the third position instead.
                return Api.updateProfile(this.argument, null, null);

            case 15:                         // profile update, third field
                return Api.updateProfile(null, null, this.argument);

            case 16:                         // knowledge detail
                return Api.knowledgeDetail(this.argument);

            case 17:                         // withdrawal appeal
                return Api.withdrawAppeal(this.argument);

            case 18:                         // price guide
                return Api.priceGuide(this.argument);

            case 19:                         // address resolution
                // The city is read from Prefs when the task runs, not when it is created.
                return Api.resolveAddress(this.argument, Prefs.get().getCity());

            case 20:                         // search
                return Api.search(this.argument);

            case 21:                         // merchant GET
                return Api.merchant("GET", this.argument, null);

            case 22:                         // groupbuy redeem
                return Api.groupbuyRedeem(this.argument);

            case 23:                         // shop menu category add
                return Api.shopMenuCategoryAdd(this.argument);

            case 24:                         // shop menu category delete
                return Api.shopMenuCategoryDelete(this.argument);

            case 25:                         // shop phrase add
                return Api.shopPhraseAdd(this.argument);

            case 26:                         // support text send
                return Api.supportSend(this.argument);

            // Reached by 27 and by every unlisted id.
            default:                         // support image send
                return Api.supportSend("image", "", this.argument);
        }
    }
}
