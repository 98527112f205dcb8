/*
 * Handles the three actions from an order card in the hall. accept opens DetailActivity for the
 * order. reject sends pickup_deliver orders to DetailActivity with a hint toast, and otherwise
 * builds a six-digit completion-code dialog whose input watcher and submit listener share the same
 * fields, error view and done flag. complete opens ChatActivity with the publisher, but only after
 * the publisher data has loaded.
 */
package app.data.request;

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

import app.order.OrderActionCallback;
import app.ui.ActionClickListener;
import app.ui.MultiInputWatcher;
import app.update.DialogDismissListener;
import app.util.ToastUtils;

public final class OrderActionListener implements OrderActionCallback {
    /**
     * Set by the creator and read only by accept's switch.
     */
    public final int type;
    public final HallFragment fragment;

    public OrderActionListener(HallFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

@Override
    public void accept(Order o) {
                    switch (this.type) {
                        case 0: {
                            Intent intent = new Intent(fragment.requireContext(), DetailActivity.class);
                            intent.putExtra("orderId", o.id);
                            fragment.startActivity(intent);
                            break;
                        } default: {
                            Intent intent = new Intent(fragment.requireContext(), DetailActivity.class);
                            intent.putExtra("orderId", o.id);
                            fragment.startActivity(intent);
                            break;
                        }
                    }
                }

@Override
    public void reject(final Order o) {
                            // Orders whose proofMode is pickup_deliver are not finished through
                            // the code dialog; the user is sent to the detail screen, where the
                            // toast asks for pickup verification and delivery proof.
                            if ("pickup_deliver".equals(o.proofMode)) {
                                Intent i = new Intent(fragment.requireContext(), DetailActivity.class);
                                i.putExtra("orderId", o.id);
                                fragment.startActivity(i);
                                ToastUtils.show(fragment.requireContext(), "请在订单详情完成取件核验与送达留证");
                                return;
                            }
                            final Dialog dialog = new Dialog(fragment.requireContext());
                            dialog.setContentView(R.layout.dialog_complete_code_six);

                            Window dw = dialog.getWindow();
                            if (dw != null) {
                                dw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                // -1 and -2 are the platform's MATCH_PARENT and WRAP_CONTENT,
                                // making the dialog full width and as tall as its content.
                                dw.setLayout(-1, -2);
                            }

                            // The six fields are found by name, et_code_0 through et_code_5, via
                            // getIdentifier, so the layout must define all six ids; a missing one
                            // leaves a null entry that the listener loop below would dereference.
                            final EditText[] codeViews = new EditText[6];
                            for (int i = 0; i < 6; i++) {
                                String idName = "et_code_" + i;
                                int id = fragment.getResources().getIdentifier(idName, "id", fragment.requireContext().getPackageName());
                                codeViews[i] = dialog.findViewById(id);
                            }
                            final TextView errorView = dialog.findViewById(R.id.tv_complete_code_error);
                            final TextView submitButton = dialog.findViewById(R.id.btn_complete_code);
                            TextView cancelButton = dialog.findViewById(R.id.btn_complete_code_cancel);
                            final boolean[] done = {false}; // 标记核销码是否验证完成

                            // 监听六位输入框
                            MultiInputWatcher watcher = new MultiInputWatcher(fragment, errorView, codeViews, 2);
                            for (EditText editText : codeViews) {
                                editText.addTextChangedListener(watcher);
                            }

                            // Cancel only dismisses the dialog and leaves the order unchanged.
                            cancelButton.setOnClickListener(new DialogDismissListener(dialog, 18));

                            // The submit listener gets the same done array, fields and views as
                            // the watcher, so any state one of them changes is visible to the
                            // other.
                            submitButton.setOnClickListener(new ActionClickListener(fragment, done, codeViews, errorView, submitButton, o, dialog,2));
                            dialog.show();
                        }

@Override
    public void complete(Order o) {
                            // Without the publisher's openid there is no chat peer, so the user
                            // only gets a toast asking to retry later.
                            if (o.publisher == null || o.publisher.openid == null) {
                                ToastUtils.show(fragment.requireContext(), "用户信息未加载，请稍后再试");
                                return;
                            }
                            Intent intent = new Intent(fragment.requireContext(), ChatActivity.class);
                            intent.putExtra("peerId", o.publisher.openid);
                            // A missing nickname falls back to a generic user label; the order id
                            // is passed along as well.
                            String peerName = o.publisher.nick == null ? "用户" : o.publisher.nick;
                            intent.putExtra("peerName", peerName);
                            intent.putExtra("orderId", o.id);
                            fragment.startActivity(intent);
                        }
}
