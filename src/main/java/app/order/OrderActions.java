/*
 * Handles three per-order actions raised from the worker order list: opening the order detail
 * screen, starting completion submission, and opening a chat with the order's publisher.
 * Completion is gated on proof photos. Missing photos send the worker to the detail screen. A
 * delivery-code order goes to the fragment's own code dialog. Any other order gets a six-box code
 * dialog whose confirm handling is delegated to ActionClickListener.
 */
package app.order;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.messages.ChatActivity;

import java.util.List;

import app.ui.ActionClickListener;
import app.ui.DialogHelper;
import app.ui.MultiInputWatcher;

import app.update.DialogDismissListener;

import app.text.TextBuilder;

import app.util.ToastUtils;

public final class OrderActions implements OrderActionCallback {
    public final WorkerOrderListFragment owner;

    public OrderActions(WorkerOrderListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void accept(Order order) {
        // Only the order id is passed; the detail screen gets everything else from it.
        Intent intent = new Intent(owner.requireContext(), DetailActivity.class);
        intent.putExtra("orderId", order.id);
        owner.startActivity(intent);
    }

    @Override
    public void reject(Order order) {
        int defaultCode = WorkerOrderListFragment.defaultCode;
        WorkerOrderListFragment fragmentContextMaybe = owner;
        List<String> proofPhotos;

        fragmentContextMaybe.getClass();
        // Proof rules depend on proofMode: pickup_deliver needs at least one pickup photo and one
        // delivery photo, and every other mode needs at least one completion photo. A null list
        // counts as empty.
        if ("pickup_deliver".equals(order.proofMode)) {
            proofPhotos = order.pickupPhotos;
            if (proofPhotos == null || proofPhotos.isEmpty()) {
                // 先展示提示对话框，再跳转到详情页
                DialogHelper.showInfoDialog(fragmentContextMaybe.requireContext(), "📷", "请先上传取件留证照片",
                        "当前服务需要至少 1 张取件照片和 1 张送达照片才能提交完工。\n\n正在为你跳转到订单详情页上传照片。");

                // 跳转到详情页，用户可在那里上传照片
                fragmentContextMaybe.openOrderDetail(order);
                // Returning here keeps the code dialog from opening on top of the detail screen
                // while photos are still missing.
                return;
            }
            List<String> proofPhotos2 = order.deliverPhotos;
            if (proofPhotos2 == null || proofPhotos2.isEmpty()) {
                // 先展示提示对话框，再跳转到详情页
                DialogHelper.showInfoDialog(fragmentContextMaybe.requireContext(), "📷", "请先上传送达留证照片",
                        "当前服务需要至少 1 张取件照片和 1 张送达照片才能提交完工。\n\n正在为你跳转到订单详情页上传照片。");

                // 跳转到详情页，用户可在那里上传照片
                fragmentContextMaybe.openOrderDetail(order);
                return;
            }
        } else {
            List<String> proofPhotos3 = order.donePhotos;
            if (proofPhotos3 == null || proofPhotos3.isEmpty()) {
                // 先展示提示对话框，再跳转到详情页
                DialogHelper.showInfoDialog(fragmentContextMaybe.requireContext(), "📷", "请先上传完工留证照片",
                        "提交完工需要至少 1 张现场完工照片作为留证。\n\n正在为你跳转到订单详情页上传照片。");

                // 跳转到详情页，用户可在那里上传照片
                fragmentContextMaybe.openOrderDetail(order);
                return;
            }
        }

        // Runs only after the photo checks pass, so a delivery-code order still needs both photo
        // sets before its code dialog appears.
        if ("pickup_deliver".equals(order.proofMode) && order.deliverCodeRequired) {
            // 使用专门的完工验证码对话框
            fragmentContextMaybe.showDeliveryCodeDialog(order);
            return;
        }

        // 创建对话框
        final Dialog dialog = new Dialog(owner.requireContext());
        dialog.setContentView(R.layout.dialog_complete_code);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own background show. The layout
            // values -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(-1, -2);
        }

        // 获取UI控件
        final EditText[] etCodes = new EditText[6];
        for (int i = 0; i < 6; i++) {
            // The six boxes are found by resource name, et_code_0 through et_code_5. The layout
            // must define all six ids, or the listener loop below fails on a null view.
            etCodes[i] = dialog.findViewById(owner.getResources()
                    .getIdentifier(TextBuilder.concat("et_code_", i), "id", owner.requireContext().getPackageName()));
        }
        final TextView tvError = dialog.findViewById(R.id.tv_error);
        final TextView btnConfirm = dialog.findViewById(R.id.btn_confirm);
        TextView btnCancel = dialog.findViewById(R.id.btn_cancel);

        // 用于跟踪验证码输入状态
        final boolean[] codeEntered = {false};

        // 设置验证码输入框监听
        MultiInputWatcher codeWatcher = new MultiInputWatcher(
                owner, tvError, etCodes, 3
        );

        // One watcher instance serves all six boxes, so it sees the whole code as the worker
        // types.
        for (EditText etCode : etCodes) {
            etCode.addTextChangedListener(codeWatcher);
        }

        // 取消按钮
        btnCancel.setOnClickListener(new DialogDismissListener(dialog, 20));

        // 确认按钮
        btnConfirm.setOnClickListener(new ActionClickListener(owner,
                codeEntered, etCodes, tvError, btnConfirm,
                order, dialog, 3));

        // 显示对话框
        dialog.show();
    }

    @Override
    public void complete(Order order) {
        Order.Publisher publisher = order.publisher;
        // Both the publisher and its openid are needed, because openid becomes the chat peer id;
        // otherwise only a toast is shown.
        if (publisher == null || publisher.openid == null) {
            ToastUtils.showToast(owner.requireContext(), "用户信息未加载，请稍后再试");
            return;
        }

        Intent intent = new Intent(owner.requireContext(), ChatActivity.class);
        intent.putExtra("peerId", order.publisher.openid);
        // peerName 可能为空，使用空值处理
        String nick = order.publisher.nick;
        intent.putExtra("peerName", nick != null ? nick : "用户");
        intent.putExtra("orderId", order.id);
        owner.startActivity(intent);
    }
}
