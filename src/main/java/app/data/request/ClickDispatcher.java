/*
 * Turns clicks on HallFragment views into actions, with one listener instance per button and
 * action code. Most cases either call fragment methods directly, start another activity or tab, or
 * queue an Api.run request whose result goes to a callback bound to the same fragment. Login-gated
 * actions go through LoginHelper, which later runs a DeferredHallAction. Every case reads the
 * fragment's state only when the click arrives, so the fragment must still be attached when a
 * click is handled, because requireContext and requireActivity throw otherwise.
 */
package app.data.request;

import android.content.Intent;
import android.view.View;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Profile;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.messages.MessagesActivity;
import com.zennerix.app.ui.verify.VerifyActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import app.ui.ConfirmListener;
import app.ui.DialogHelper;
import app.ui.OptionItem;
import app.update.LoginHelper;

// Click handlers of HallFragment, selected by action code.
public final class ClickDispatcher implements View.OnClickListener {
  public final HallFragment fragment;
  public final int action;
  public ClickDispatcher(HallFragment fragment, int action) {
    this.fragment = fragment;
    this.action = action;
  }

  @Override
  public final void onClick(View view) {
    HallFragment fragment = this.fragment;
    switch (action) {
      case 0:
        // Code 0 fetches announcements through ApiFetchTask code 1, and AnnouncementCallback
        // receives the result.
        Api.run(new ApiFetchTask(1), new AnnouncementCallback(fragment));
        return;
      case 1:
        // Does nothing unless fragment.getActivity() is a MainActivity; the same holds for code 3.
        if (fragment.getActivity() instanceof MainActivity) ((MainActivity) fragment.getActivity()).showTabFragment(3);
        return;
      case 2:
        fragment.startActivity(new Intent(fragment.requireContext(), MessagesActivity.class));
        return;
      case 3:
        if (fragment.getActivity() instanceof MainActivity) ((MainActivity) fragment.getActivity()).showTabFragment(1);
        return;
      case 4:
        // Without a "worker" session, the login sheet defers to DeferredHallAction code 2, which repeats
        // the refresh below.
        if (!Api.hasSession("worker")) {
          LoginHelper.showLoginSheet(fragment.requireActivity(), "worker", new DeferredHallAction(fragment, 2), null);
        } else {
          fragment.refreshLayout.setRefreshing(true);
          fragment.loadOrders(false);
          fragment.loadStatus();
        }
        return;
      case 5:
        // When the hall tab is already shown, it reloads the hall; otherwise it only switches to
        // the first tab.
        if (fragment.hallTabSelected) {
          fragment.reloadHall();
        } else {
          // Selects the first tab.
          TabLayout.Tab tab = fragment.tabLayout.getTabAt(0);
          if (tab != null) {
            // A tab that is not attached to a layout cannot be selected, so this path throws
            // instead of ignoring the click.
            TabLayout parent = tab.parent;
            if (parent == null) {
              throw new IllegalArgumentException("Tab not attached to a TabLayout");
            }
            parent.selectTab(tab);
          }
        }
        return;
      case 6:
        {
          Profile me = Api.me;
          // Toggles the online state: a missing profile counts as offline, so it then requests
          // going online.
          fragment.requestOnline(me == null || !me.online);
        }
        return;
      case 7:
        // Code 7 always asks to go online, whatever the current state.
        fragment.requestOnline(true);
        return;
      case 8:
        {
          ArrayList<OptionItem> opts = new ArrayList<>();
          // Builds one row for each of the first four sort keys, so SORT_KEYS and SORT_LABELS must
          // hold at least four entries; the current key gets a check mark and the others a wide
          // space.
          for (int i = 0; i < 4; i++) {
            boolean sel = HallFragment.SORT_KEYS[i].equals(fragment.sortKey);
            opts.add(new OptionItem(sel ? "\u2713" : "\u3000", HallFragment.SORT_LABELS[i], sel ? "当前使用" : "", 0));
          }
          // ConfirmListener code 1 receives the chosen row.
          DialogHelper.showListDialog(fragment.requireContext(), "排序方式", "选择后大厅立即重新排序", opts, new ConfirmListener(1, fragment));
        }
        return;
      default:
        // Code 9 and any other unlisted code open the verification screen.
        fragment.startActivity(new Intent(fragment.requireContext(), VerifyActivity.class));
        return;
    }
  }
}
