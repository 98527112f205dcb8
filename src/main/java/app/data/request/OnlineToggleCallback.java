/*
 * Handles the server's answer to switching the worker online or offline. Success refreshes the
 * profile, the order list's online flag and the summary. Failures are mapped by code to a
 * verification, training or face-check prompt, or else to a plain error dialog.
 */
package app.data.request;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;

import app.ui.DialogHelper;
import app.text.TextBuilder;
import app.util.ToastUtils;

public final class OnlineToggleCallback implements Api.Cb {
    public final HallFragment hall;

    public OnlineToggleCallback(HallFragment hall) {
        this.hall = hall;
    }

    @Override
    public final void fail(String msg) {
        HallFragment hall = this.hall;
        // skipFailureDialog decides, from the fragment, whether any dialog is shown at all.
        if (HallFragment.skipFailureDialog(hall)) {
            return;
        }
        DialogHelper.showInfoDialog(hall.requireContext(), "⚠️", "切换失败", msg);
    }

    @Override
    public final void ok(Object obj) {
        Boolean on = (Boolean) obj;
        HallFragment hall = this.hall;
        // The profile fetch starts before the isAdded check, so it still runs after the fragment
        // has gone.
        Api.run(new ApiFetchTask(4), new ProfileRefreshCallback(hall));
        if (!hall.isAdded()) {
            return;
        }
        OrderListAdapter ad = hall.adapter;
        if (ad != null) {
            boolean isOnline = on.booleanValue();
            // Every row is rebound only when the flag really changes, which avoids a full redraw
            // on a repeated result.
            if (ad.online != isOnline) {
                ad.online = isOnline;
                ad.notifyDataSetChanged();
            }
        }
        ToastUtils.showIconToast(hall.requireContext(), R.drawable.ic_online_toggle, on.booleanValue() ? "已上线，开始接单" : "已离线，暂停接单");
        hall.refreshSummary();
    }

    @Override
    public final void fail(String msg, String code) {
        boolean needVerify = "NEED_VERIFY".equals(code);
        HallFragment hall = this.hall;
        if (HallFragment.skipFailureDialog(hall)) {
            return;
        }
        if (needVerify) {
            // Each known code opens a confirm dialog whose action goes to NavigateRunnable or
            // HallAction; unknown codes fall through to the plain error dialog.
            DialogHelper.showConfirmDialog(hall.requireContext(), "🪪", "需要实名认证", TextBuilder.concat(msg, "\n\n是否现在去认证？"), "去认证", true, new NavigateRunnable(this, 0));
            return;
        }
        if ("NEED_TRAINING".equals(code)) {
            DialogHelper.showConfirmDialog(hall.requireContext(), "📚", "请先完成培训课程", TextBuilder.concat(msg, "\n\n是否现在去学习？"), "去学习", true, new NavigateRunnable(this, 1));
            return;
        }
        if ("NEED_FACE".equals(code)) {
            DialogHelper.showConfirmDialog(hall.requireContext(), "😊", "上线开工人脸核验", "为保障平台与用户安全，每日首次上线需核验本人身份：\n\n· 请确保光线充足，正对手机镜头\n· 按提示完成一个简单动作（如眨眼、点头）\n· 核验仅需几秒钟，通过后当天内无需重复\n\n核验信息仅用于身份比对，平台加密处理、不对外展示。", "开始核验", true, new HallAction(hall, 8));
            return;
        }
        DialogHelper.showInfoDialog(hall.requireContext(), "⚠️", "切换失败", msg);
    }
}
