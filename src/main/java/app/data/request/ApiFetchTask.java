/*
 * Wraps one Api request per action code as a Callable for Api.run, which passes the returned value
 * to a separate callback. Codes are fixed at construction, so one instance always performs the
 * same request. ClickDispatcher uses code 1 for announcements, and DeferredHallAction uses code 3
 * to obtain a liveness token before going online. Any Api.ApiException propagates out of call for
 * Api.run to handle.
 */
package app.data.request;

import com.zennerix.app.data.Api;

import java.util.concurrent.Callable;

// Api call for Api.run, selected by action code.
public final class ApiFetchTask implements Callable {
  public final int action;
  public ApiFetchTask(int action) { this.action = action; }

  @Override
  public final Object call() throws Api.ApiException {
    switch (action) {
      case 0: return Api.homeboard();
      case 1: return Api.announcements();
      case 2: return Api.accepted(false);
      case 3: return Api.goOnlineLiveness();
      case 4: return Api.refreshMe();
      // The heartbeat has no result, so TRUE stands in as a non-null success value.
      case 5: Api.workerHeartbeat(); return Boolean.TRUE;
      case 6: return Api.announcements();
      case 7: return Api.announcements();
      case 8: return Api.homeBanners();
      case 9: return Api.informationServiceStatus();
      case 10: return Api.informationServiceWorkerMerchants();
      case 11: return Api.informationServiceWorkerCommissions();
      case 12: return Api.informationServiceWorkerOverview();
      case 13: return Api.inviteInfo();
      case 14: return Api.conversations();
      case 15: return Api.workerShop();
      case 16: return Api.workerInsuranceClaims();
      // Runs three requests one after another and returns their results in this order; the first
      // failure stops the rest.
      case 17: return new Object[]{Api.refreshMe(), Api.walletOverview(), Api.homeboard()};
      case 18: return Api.refreshMe();
      case 19: return Api.verifyState();
      case 21: return Api.mine();
      case 22: return Api.transactions();
      case 23: return Api.homeboard();
      case 24: return Api.myReviews(1, 50, null);
      case 25: return Api.announcements();
      case 26: return Api.notices();
      // Returns null, so a callback for this code must accept a null value.
      case 27: Api.noticesRead(); return null;
      case 28: return Api.accountDeletionStatus();
      // Any code not listed, including 20 and anything above 28, falls through to message
      // preferences.
      default: return Api.messagePrefs();
    }
  }
}
