package app.ui;

import java.util.function.Consumer;

import com.zennerix.app.data.Api;

import app.settings.actions.NicknameUpdateCallback;
import app.settings.actions.ProfileFragment;
import app.update.SingleArgApiCallTask;

/** Receives a dialog's text entry; kind selects what it is for. 2: the new nickname (2-12 characters). */
public final class ConfirmListener implements Consumer {
    public final int kind;
    public final Object target;

    public ConfirmListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1: {
                // 大厅排序方式：value 为 SORT_KEYS 的下标
                app.data.request.HallFragment hall = (app.data.request.HallFragment) target;
                int i = value instanceof Integer ? (Integer) value : -1;
                if (i < 0 || i >= app.data.request.HallFragment.SORT_KEYS.length || !hall.isAdded()) return;
                hall.sortKey = app.data.request.HallFragment.SORT_KEYS[i];
                hall.sortOrder = hall.sortKey;
                com.zennerix.app.data.Prefs.get().setGrabSort(hall.sortKey);
                hall.drawerAdapter.apply();
                hall.reloadHall();
                break;
            }
            case 2: {
                ProfileFragment fragment = (ProfileFragment) target;
                String nick = String.valueOf(value).trim();
                if (nick.length() < 2 || nick.length() > 12) {
                    fragment.showSnackbar("昵称需为 2-12 个字");
                    return;
                }
                Api.run(new SingleArgApiCallTask(nick, 14), new NicknameUpdateCallback(fragment));
                break;
            }
            case 4: {
                // 提现金额 → 选择收款方式
                com.zennerix.app.ui.wallet.WalletActivity wallet = (com.zennerix.app.ui.wallet.WalletActivity) target;
                double amount;
                try {
                    amount = Double.parseDouble(String.valueOf(value).trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    app.util.ToastUtils.show(wallet, "请输入正确的提现金额");
                    return;
                }
                String[] methods = {"微信零钱", "支付宝", "银行卡"};
                java.util.List<OptionItem> items = new java.util.ArrayList<>();
                for (String m : methods) items.add(new OptionItem("🏦", m, null, 0));
                DialogHelper.showListDialog(wallet, "选择收款方式", "提现 ¥" + app.util.ToastUtils.formatAmount(amount),
                        items, new app.data.claim.DialogResultConsumer(wallet, methods, amount));
                break;
            }
            default:
                break;
        }
    }
}
