/*
 * Click handler for the profile screen's menu entries: one integer action code, fixed when the
 * listener is created, picks what a tap does. Most codes start an Activity from the fragment's
 * context. Others open orders tabs, dialogs whose results come back through ConfirmListener,
 * GigAlertChoiceConsumer or UiUpdateRunnable, or the main activity's first tab.
 */
package app.settings.actions;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Profile;
import app.ui.DialogHelper;
import app.ui.ConfirmListener;
import app.ui.OptionItem;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.address.AddressesActivity;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.information.InformationServicePromotionActivity;
import com.zennerix.app.ui.invite.InviteActivity;
import com.zennerix.app.ui.my.LabsActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.my.NoticesActivity;
import com.zennerix.app.ui.my.SettingsActivity;
import com.zennerix.app.ui.my.ShopActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.orders.UserOrdersActivity;
import com.zennerix.app.ui.skill.SkillSelectActivity;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;
import com.zennerix.app.ui.wallet.WalletActivity;
import app.deposit.DepositDialogs;
import app.update.LoginHelper;
import app.util.ToastUtils;

import java.util.ArrayList;

public final class MenuClickListener implements View.OnClickListener {

    /**
     * Expected values are 0 to 28; any other value, negative ones included, falls to default and
     * opens WalletActivity.
     */
    public final int action;
    public final ProfileFragment fragment;

    /**
     * The action code selects the branch in onClick for the whole life of the listener; the
     * fragment supplies the context, navigation and dialogs.
     */
    public MenuClickListener(ProfileFragment profileFragment, int i) {
        this.action = i;
        this.fragment = profileFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Each branch returns straight after its one action, so no case falls through into the
        // next.
        switch (this.action) {
            // Codes 0 and 11 make the same requestAuthorizedAction call.
            case 0: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.requestAuthorizedAction();
                return;
            }
            // Codes 1 to 4 pass their own number as the orders tab index; e.g. code 3 calls
            // openOrdersTab(3).
            case 1: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.openOrdersTab(1);
                return;
            }
            case 2: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.openOrdersTab(2);
                return;
            }
            case 3: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.openOrdersTab(3);
                return;
            }
            case 4: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.openOrdersTab(4);
                return;
            }
            // Codes 5 to 9, 13 to 15, 17 to 21 and 24 to 26 each start one Activity from a plain
            // Intent with no extras; requireContext() throws if the fragment is not attached.
            case 5: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), TicketsActivity.class));
                return;
            }
            case 6: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), SupportChatActivity.class));
                return;
            }
            case 7: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), AddressesActivity.class));
                return;
            }
            case 8: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), InviteActivity.class));
                return;
            }
            case 9: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), AnnouncementsActivity.class));
                return;
            }
            case 10: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                // Unlike codes 1 to 4, this starts UserOrdersActivity directly and passes 3 as the
                // "tab" extra instead of going through openOrdersTab.
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), UserOrdersActivity.class).putExtra("tab", 3));
                return;
            }
            case 11: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.requestAuthorizedAction();
                return;
            }
            case 12: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), SkillSelectActivity.class).putExtra("mode", 2));
                return;
            }
            case 13: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), GrabSettingsActivity.class));
                return;
            }
            case 14: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), TrainingActivity.class));
                return;
            }
            case 15: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), SkillActivity.class));
                return;
            }
            case 16: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                ProfileFragment profileFragment = this.fragment;
                // The runnable handed to the dialog is UiUpdateRunnable action 2, which re-fetches
                // deposit info into earningsText and skips the fetch when that view is null.
                DepositDialogs.showDepositDialog(profileFragment.requireActivity(), new UiUpdateRunnable(profileFragment, 2));
                return;
            }
            case 17: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), IncentiveActivity.class));
                return;
            }
            case 18: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), LeaderboardActivity.class));
                return;
            }
            case 19: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), ShopActivity.class));
                return;
            }
            case 20: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), MyReviewsActivity.class));
                return;
            }
            case 21: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), NoticesActivity.class));
                return;
            }
            // Renaming needs a loaded profile in Api.me. Without one, the login sheet is offered
            // only when fragment.isAdded() is true, and action 3 then reloads user data and refreshes
            // the views. Otherwise a snackbar asks the user to try again later.
            case 22: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                ProfileFragment profileFragment = this.fragment;
                Profile profile = Api.me;
                if (profile == null) {
                    if (profileFragment.isAdded()) {
                        LoginHelper.showLoginSheet(profileFragment.requireActivity(), Api.roleMode, new UiUpdateRunnable(profileFragment, 3), null);
                        return;
                    } else {
                        profileFragment.showSnackbar("资料未加载，请稍后再试");
                        return;
                    }
                } else {
                    // The dialog is prefilled with the cached nickname, and its confirmation goes
                    // to ConfirmListener with code 2 and this fragment.
                    DialogHelper.showSearchDialog(profileFragment.requireContext(), "修改昵称", "请输入新的昵称（2-12 字）", profile.nick, null, new ConfirmListener(2, profileFragment));
                    return;
                }
            }
            case 23: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                ProfileFragment profileFragment = this.fragment;
                // The same Prefs instance is handed to the consumer below, so its writes go to the
                // store read here.
                Prefs prefs = Prefs.get();
                // Both preferences are read once; the same values drive the check marks and titles
                // below and are passed to GigAlertChoiceConsumer, which inverts them when an
                // option is picked.
                boolean isGigAlertOn = prefs.isGigAlertOn();
                boolean isGigAlertSound = prefs.isGigAlertSound();
                ArrayList arrayList = new ArrayList<>();
                // List order matters: the alert item is index 0 and the sound item is index 1, the
                // indices GigAlertChoiceConsumer maps to each toggle. An enabled option shows a
                // check mark and a disabled one a blank mark.
                arrayList.add(new OptionItem(isGigAlertOn ? "✓" : "　", isGigAlertOn ? "强提醒：已开启" : "强提醒：已关闭", "新单/调度广播/加急加价全屏弹窗", 0));
                arrayList.add(new OptionItem(isGigAlertSound ? "✓" : "　", isGigAlertSound ? "提示音：已开启" : "提示音：已关闭", "弹窗同时震动，声音可独立关闭", 0));
                // The option count comes from ToastUtils.countOptions over this same list, so
                // adding an item here changes the count the consumer receives.
                DialogHelper.showListDialog(profileFragment.requireContext(), "新单强提醒", "关闭后新单仅在大厅内刷新，不再全屏弹窗", arrayList, new GigAlertChoiceConsumer(profileFragment, ToastUtils.countOptions(arrayList), prefs, isGigAlertOn, isGigAlertSound));
                return;
            }
            case 24: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), InformationServicePromotionActivity.class));
                return;
            }
            case 25: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), SettingsActivity.class));
                return;
            }
            case 26: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), LabsActivity.class));
                return;
            }
            case 27: {
                ProfileFragment profileFragment = this.fragment;
                // Shows a fixed informational dialog about the reputation score built from string
                // literals; nothing is requested or loaded, and no listener follows up.
                DialogHelper.showInfoDialog(profileFragment.requireContext(), "⭐", "信誉分", "信誉分综合你的成交记录与守约情况计算，初始 100 分。\n\n按时确认、友好沟通有助于保持高分；爽约、违规被投诉会被扣分，并影响下单与售后处理优先级。");
                return;
            }
            // Switches to tab 0 only when fragment.getActivity() is a MainActivity. Otherwise the click has
            // no effect.
            case 28: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                if (this.fragment.getActivity() instanceof MainActivity) {
                    ((MainActivity) this.fragment.getActivity()).showTabFragment(0);
                    return;
                }
                return;
            }
            default: {
                int zeroCode = ProfileFragment.ZERO_CODE;
                this.fragment.startActivity(new Intent(this.fragment.requireContext(), WalletActivity.class));
                return;
            }
        }
    }
}
