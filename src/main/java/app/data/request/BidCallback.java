/*
 * Reports the result of submitting a bid. Success shows a confirmation toast and reloads the hall
 * without new-order notification, while both failure overloads pass the message to the
 * bid-rejection alert, the two-argument form also passing the server's code.
 */
package app.data.request;

import com.zennerix.app.data.Api;

import app.deposit.OrderAlerts;
import app.util.ToastUtils;

public final class BidCallback implements Api.Cb {
    public final HallFragment fragment;

    public BidCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

@Override
    public void ok(Object data) {
                            if (fragment.isAdded()) {
                                ToastUtils.show(fragment.requireContext(), "报价成功，等待发布者选择");
                            }
                            // Only a successful bid reloads the hall. Both failure paths leave
                            // it unchanged.
                            fragment.reloadOrders(false);
                        }

@Override
    public void fail(String msg) {
                            // The one-argument failure passes an empty code, so the alert is
                            // called the same way as in the coded overload.
                            if (fragment.isAdded()) OrderAlerts.showBidRejection(fragment.requireActivity(), "报价失败", msg, "");
                        }

@Override
    public void fail(String msg, String code) {
                            if (fragment.isAdded()) OrderAlerts.showBidRejection(fragment.requireActivity(), "报价失败", msg, code);
                        }
}
