/*
 * Click handler whose action code, fixed at construction, picks what a tap does: open the coupons
 * or income screen, open orders tab 0, or reload user data.
 */
package app.settings.actions;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.my.IncomeActivity;

public final class IncomeClickListener implements View.OnClickListener {

    public final int action;
    public final ProfileFragment fragment;

    public IncomeClickListener(ProfileFragment profileFragment, int i) {
        this.action = i;
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Codes 1 and 3 both open orders tab 0; every code outside 0 to 3 falls to default and
        // reloads user data instead of navigating.
        switch (this.action) {
            case 0: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), CouponsActivity.class));
                return;
            }
            case 1:
                this.fragment.openOrdersTab(0);
                return;
            case 2: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), IncomeActivity.class));
                return;
            }
            case 3: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.openOrdersTab(0);
                return;
            }
            default: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.loadUserData();
                return;
            }
        }
    }
}
