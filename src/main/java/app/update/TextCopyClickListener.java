package app.update;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.ui.DialogHelper;
import app.ui.ValueListener;

/**
 * Shared click listener; kind selects the branch and the two values are read by kind.
 * 1: a suggested-price chip fills the price input. 2: the price dialog's keep-price button.
 * 14: copies a coupon code to the clipboard. 21: a chat emoji into the input. 28: a search category chip opens
 * publishing. 29: a search result row opens the order detail.
 */
public final class TextCopyClickListener implements View.OnClickListener {
    public final int kind;
    public final Object first;
    public final Object second;

    public TextCopyClickListener(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 1: {
                EditText input = (EditText) first;
                input.setText(DialogHelper.formatPrice(((Double) second).doubleValue()));
                input.setSelection(input.getText().length());
                break;
            }
            case 2:
                // "仍按原价支付": closes the dialog and passes null, which keeps the current price.
                ((Dialog) first).dismiss();
                ((ValueListener) second).onValue(null);
                break;
            case 14: {
                Context context = (Context) first;
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null) cm.setPrimaryClip(ClipData.newPlainText("code", String.valueOf(second)));
                Toast.makeText(context, "券码已复制", Toast.LENGTH_SHORT).show();
                break;
            }
            case 21: {
                // 聊天表情：插入输入框光标处
                EditText input = ((com.zennerix.app.ui.messages.ChatActivity) first).inputField;
                input.getText().insert(Math.max(input.getSelectionStart(), 0), String.valueOf(second));
                break;
            }
            case 28: {
                // 搜索结果的匹配业务：进发布页并选中该业务
                com.zennerix.app.ui.search.SearchActivity activity = (com.zennerix.app.ui.search.SearchActivity) first;
                com.zennerix.app.data.Api.SearchCat cat = (com.zennerix.app.data.Api.SearchCat) second;
                activity.startActivity(new android.content.Intent(activity, com.zennerix.app.ui.publish.PublishActivity.class)
                        .putExtra("majorId", cat.id));
                break;
            }
            case 29: {
                // 搜索结果行：进订单详情
                com.zennerix.app.model.Order order = (com.zennerix.app.model.Order) second;
                Context context = v.getContext();
                context.startActivity(new android.content.Intent(context, com.zennerix.app.ui.detail.DetailActivity.class)
                        .putExtra("orderId", order.id));
                break;
            }
            default:
                break;
        }
    }
}
