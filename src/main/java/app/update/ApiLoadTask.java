/*
 * The target object decides what each request reads. Variant 0 is the login that
 * LoginHelper.startLogin runs through Api.run: it takes role, phone and secret from a
 * DeactivateCallback and returns a Profile, which LoginCallback receives. The other variants read
 * an id, filter or position from a screen object and return the Api result as is.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.bill.BillActivity;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.my.IncomeActivity;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.search.SearchActivity;
import com.zennerix.app.ui.shop.ShopDecorActivity;
import com.zennerix.app.ui.ticket.TicketActivity;
import com.zennerix.app.ui.worker.WorkerProfileActivity;

import java.util.concurrent.Callable;

import app.data.claim.CancelQuoteCallback;

/** Runs one of several API requests that read their argument from a single object. */
public final class ApiLoadTask implements Callable {
    /**
     * Must be of the class that call casts it to for this variant, or call throws
     * ClassCastException when it runs.
     */
    public final Object target;
    public final int variant;


    /**
     * The variant comes first here, unlike ApiCallTask, where it is the last argument.
     */
    public ApiLoadTask(int variant, Object target) {
        this.variant = variant;
        this.target = target;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.variant) {
            case 0:
                DeactivateCallback request = (DeactivateCallback) this.target;
                int mode = request.mode;
                String secret = request.secret;
                Profile profile;
                // Mode 0 sends the secret as a password and any other mode as a verification code;
                // ActionClickListener builds mode 0 with the password and mode 1 with the
                // six-digit code.
                switch (mode) {
                    case 0:
                        profile = Api.loginWithPhone(request.role, request.phone, secret);
                        break;
                    default:
                        profile = Api.loginByCode(request.role, request.phone, secret);
                        break;
                }
                return profile;
            case 1:
                BillActivity billActivity = (BillActivity) this.target;
                return Api.orderBill(billActivity.orderId);
            case 2:
                // Reaches the order through the callback's activity, so that activity must already
                // hold an order when the task runs.
                return Api.cancel(((CancelQuoteCallback) this.target).activity.order.id);
            case 3:
                FoodCheckoutActivity checkoutActivity = (FoodCheckoutActivity) this.target;
                return Api.foodShop(checkoutActivity.shopId);
            case 4:
                LeaderboardActivity leaderboardActivity = (LeaderboardActivity) this.target;
                return Api.leaderboard(leaderboardActivity.rankType, leaderboardActivity.period);
            case 5:
                GroupBuyCouponsActivity activity = (GroupBuyCouponsActivity) this.target;
                return Api.groupbuyCoupons(activity.status);
            case 6:
                IncomeActivity incomeActivity = (IncomeActivity) this.target;
                return Api.incomeTrend(incomeActivity.days);
            case 7:
                NearbyWorkersMapActivity workersMapActivity = (NearbyWorkersMapActivity) this.target;
                return Api.nearby(workersMapActivity.longitude, workersMapActivity.latitude);
            case 8:
                WorkerMapActivity workerMapActivity = (WorkerMapActivity) this.target;
                return Api.trackOrder(workerMapActivity.orderId);
            case 9:
                // The builder's text is read when call runs, not when the task is created, so
                // changes made in between are sent. The request is a GET with no body.
                StringBuilder sb = (StringBuilder) this.target;
                String[] labels = PublishActivity.LABELS;
                return Api.request("GET", sb.toString(), null);
            case 10:
                SearchActivity searchActivity = (SearchActivity) this.target;
                // Delegates to a static helper on SearchActivity instead of calling Api directly.
                return SearchActivity.fetchHotTags(searchActivity);
            case 11:
                ShopDecorActivity context = (ShopDecorActivity) this.target;
                return Api.shopDecorApply(context.templateId);
            case 12:
                TicketActivity ticketActivity = (TicketActivity) this.target;
                return Api.ticketDetail(ticketActivity.ticketId);
            // Any variant above 12 loads a worker profile.
            default:
                WorkerProfileActivity profileActivity = (WorkerProfileActivity) this.target;
                return Api.workerProfile(profileActivity.workerId);
        }
    }
}
