/*
 * Each instance holds two strings and a variant, and call passes the two strings to one Api
 * request picked by the variant, returning its result to whoever runs the Callable.
 */
package app.update;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.SetPasswordActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.my.WorkerCenterActivity;
import com.zennerix.app.ui.shop.ShopGroupBuyActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.zennerix.app.ui.wallet.WalletActivity;

import java.util.concurrent.Callable;

/** Runs one of several two-argument API requests, selected by the variant. */
public final class ApiCallTask implements Callable {

    /**
     * first and second are passed to every request in that order; what they mean depends on the
     * variant.
     */
    public final String first;

    public final String second;
    public final int variant;

    public ApiCallTask(String first, String second, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object call() throws Exception {
        // Variants 1 to 7 return the Api result unchanged, and any value of 8 or more falls to the
        // range query.
        switch (this.variant) {
            case 0:
                // Only variant 0 unwraps the response: it returns the "msg" member as a String,
                // which is the type SendCodeCallback.ok casts its result to.
                return Api.sendCode(this.first, this.second).get("msg").getAsString();
            case 1: {
                int init = SetPasswordActivity.ZERO;
                return Api.setPassword(this.first, this.second);
            }
            case 2: {
                int init = FoodOrdersActivity.CLASS_INIT;
                return Api.foodCancel(this.first, this.second);
            }
            case 3: {
                int init = WorkerCenterActivity.DEFAULT_STATE;
                return Api.submitAppeal(this.first, this.second);
            }
            case 4: {
                int init = ShopGroupBuyActivity.CLASS_INIT;
                return Api.groupbuyMerchantProductStatus(this.first, this.second);
            }
            case 5: {
                int init = ShopGroupBuyActivity.CLASS_INIT;
                return Api.groupbuyRevokeRedeem(this.first, this.second);
            }
            case 6: {
                int init = ShopMenuActivity.CLASS_INIT;
                return Api.shopMenuCategoryRename(this.first, this.second);
            }
            case 7: {
                int init = VerifyActivity.CLASS_INIT;
                return Api.submitVerifySandbox(this.first, this.second);
            }
            default: {
                int init = WalletActivity.CLASS_INIT;
                return Api.transactionsByRange(this.first, this.second);
            }
        }
    }
}
