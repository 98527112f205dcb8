/*
 * Shows the outcome of a spot check: a toast on success, or on failure an info dialog with the
 * server message plus a hint to re-verify later from the worker center, both only while the
 * fragment is added.
 */
package app.data.request;

import com.zennerix.app.data.Api;

import app.ui.DialogHelper;
import app.util.ToastUtils;

public final class SpotCheckCallback implements Api.Cb {
    public final HallFragment fragment;

    public SpotCheckCallback(HallFragment fragment) {
        this.fragment = fragment;
    }

@Override
    public void fail(String msg) {
                            if (fragment.isAdded()) DialogHelper.showInfoDialog(fragment.requireContext(), "😕", "抽检未通过", msg + "\n\n可稍后在「我的 - 师傅中心」重新核验。");
                        }

@Override
    public void ok(Object data) {
                            if (fragment.isAdded()) ToastUtils.show(fragment.requireContext(), "抽检核验通过 ✅");
                        }
}
