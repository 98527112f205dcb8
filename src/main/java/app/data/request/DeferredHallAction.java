/*
 * Runs HallFragment follow-up work that is posted for later, such as after login, after a consent
 * dialog or after a delay, using one Runnable per action code. Reload codes check isAdded because
 * the fragment may have been detached in the meantime. The face flow is chained: code 3 or the
 * default shows the consent dialog, which runs code 6, and code 6 fetches a liveness token that
 * FaceVerifyCallback turns into a camera launch. Codes 4 and 5 switch the online state directly,
 * and OnlineToggleCallback reports the result.
 */
package app.data.request;

import com.zennerix.app.data.Api;

import app.ui.DialogHelper;

// Deferred HallFragment actions, selected by action code.
public final class DeferredHallAction implements Runnable {
  public final HallFragment fragment;
  public final int action;
  public DeferredHallAction(HallFragment fragment, int action) {
    this.fragment = fragment;
    this.action = action;
  }

  @Override
  public final void run() {
    HallFragment fragment = this.fragment;
    // Codes 0, 1 and 7 act only while fragment.isAdded() is true; code 2 runs unguarded after the worker
    // login.
    switch (action) {
      case 0:
        if (fragment.isAdded()) {
          fragment.loadOrders(false);
          fragment.loadStatus();
          fragment.reloadHall();
        }
        return;
      case 1:
        if (fragment.isAdded()) fragment.loadOrders(true);
        return;
      case 2:
        fragment.refreshLayout.setRefreshing(true);
        fragment.loadOrders(false);
        fragment.loadStatus();
        return;
      case 3:
        // Code 3 and the default both start the same consent step, which on acceptance runs code
        // 6.
        DialogHelper.showFaceConsentDialog(fragment.requireContext(), new DeferredHallAction(fragment, 6));
        return;
      case 4:
        // Without a face token, SetOnlineTask uses the plain setOnline request; code 5 below does
        // the same to go offline.
        Api.run(new SetOnlineTask(true, null, 0, false), new OnlineToggleCallback(fragment));
        return;
      case 5:
        Api.run(new SetOnlineTask(false, null, 0, false), new OnlineToggleCallback(fragment));
        return;
      case 6:
        // Fetches a face liveness token through ApiFetchTask code 3.
        Api.run(new ApiFetchTask(3), new FaceVerifyCallback(fragment));
        return;
      case 7:
        if (fragment.isAdded()) {
          fragment.loadStatus();
          // Orders are reloaded only if the list has already been created.
          if (fragment.orderList != null) fragment.loadOrders(false);
        }
        return;
      default:
        DialogHelper.showFaceConsentDialog(fragment.requireContext(), new DeferredHallAction(fragment, 6));
        return;
    }
  }
}
