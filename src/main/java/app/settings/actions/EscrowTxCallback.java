package app.settings.actions;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Tx;

import java.util.List;

/**
 * On success, only refreshes the coupon hint, and only while fragment.isAdded() is true. Failures go
 * only through the login-required check.
 */
public final class EscrowTxCallback implements Api.Cb {

    public final ProfileFragment fragment;

    public EscrowTxCallback(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }

    @Override
    public final void fail(String str) {
        fail(str, "");
    }

    @Override
    public final void ok(Object obj) {
        if (this.fragment.isAdded()) {
            for (Tx tx : (List<Tx>) obj) {
                "escrow".equals(tx.type);
            }
            this.fragment.setCouponHint();
        }
    }

    @Override
    public final void fail(String str, String str2) {
        ProfileFragment.handleLoginRequired(this.fragment, str2);
    }
}
