/*
 * Deferred actions for shop and wallet screens, where the payload's type depends on which. Cases 0
 * and 1 retry or close the gate's login sheet, 2 closes the profile screen, and 3 refetches store
 * info. Case 4 scrolls a chat list to its last message, and 5 loads the wallet balance and
 * transactions and posts them to the screen. Case 11 re-lays out a text field's editor, and values
 * with no case do nothing.
 */
package app.shop.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Tx;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.shop.ShopProfileActivity;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.zennerix.app.ui.wallet.WalletActivity;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.settings.actions.ApiCallTask;
import app.settings.actions.Dispatcher;
import app.ticket.MessageAdapter;
import app.util.ToastUtils;
import app.wallet.ui.BalanceUpdater;

// Runs one of several deferred actions on the payload, selected by which.
public final class ShopTask implements Runnable {
    public final int which;
    public final Object payload;

    public ShopTask(int which, Object payload) {
        this.which = which;
        this.payload = payload;
    }

    @Override
    public void run() {
        switch (which) {
            case 0:
            // The retry clears agreementShown so a later NEED_LOGIN can show the sheet again, and
            // it uses a new callback bound to the same gate activity.
            GateLoginCallback cb = (GateLoginCallback) payload;
            cb.activity.agreementShown = false;
            Api.run(new ApiCallTask(15), new GateLoginCallback(cb.activity));
            break;
            case 1:
            ((ShopGateActivity) payload).finish();
            break;
            case 2:
            ((ShopProfileActivity) payload).finish();
            break;
            case 3:
            ShopStoreActivity store = (ShopStoreActivity) payload;
            Api.run(new DataFetchTask(1), new StoreInfoCallback(store));
            break;
            case 4:
            MessageAdapter acAdapter = (MessageAdapter) payload;
            RecyclerView acList = acAdapter.activity.findViewById(com.zennerix.app.R.id.chat_list);
            // The scroll is skipped when the layout has no chat list.
            if (acList != null) acList.scrollToPosition(acAdapter.messages.size() - 1);
            break;
            case 5:
            WalletActivity wallet = (WalletActivity) payload;
            JsonObject overview = null;
            String failure = null;
            // A failed overview fetch leaves the balance unknown (NaN), and its message is shown.
            try {
                overview = Api.walletOverview();
            } catch (Exception e) {
                failure = e.getMessage();
            }
            double balance;
            // Balance comes from usableBalance if present, else wallet.balance, else 0.0;
            // {"wallet":{"balance":12.5}} gives 12.5 and {} gives 0.0.
            if (failure != null) {
                balance = Double.NaN;
            } else if (overview != null && overview.has("usableBalance")) {
                balance = overview.get("usableBalance").getAsDouble();
            } else if (overview != null && overview.has("wallet")) {
                JsonObject walletJson = overview.getAsJsonObject("wallet");
                balance = walletJson != null && walletJson.has("balance")
                    ? walletJson.get("balance").getAsDouble() : 0.0;
            } else {
                balance = 0.0;
            }
            List<Tx> transactions;
            // A failed transactions fetch falls back to an empty list, so escrow and refund stay
            // 0.0 while the balance is still shown.
            try {
                transactions = Api.transactions();
            } catch (Exception e) {
                transactions = new ArrayList<>();
            }
            double escrow = 0.0;
            double refund = 0.0;
            // Amounts are summed by type and other types are ignored; escrow entries of 10 and 5
            // plus one refund of 3 give escrow 15 and refund 3.
            for (Tx tx : transactions) {
                if ("escrow".equals(tx.type)) escrow += tx.amount;
                if ("refund".equals(tx.type)) refund += tx.amount;
            }
            // UI work is posted with runOnUiThread, so the balance update and any error toast run
            // on the main thread whatever thread runs this task.
            wallet.runOnUiThread(new BalanceUpdater(wallet, balance, escrow, refund, transactions));
            // The failure is copied to a final local so the lambda can capture it.
            final String message = failure;
            if (message != null) wallet.runOnUiThread(() -> ToastUtils.showToast(wallet, "加载失败：" + message));
            break;
            case 11:
            ((TextInputLayout) payload).getEditText().requestLayout();
            break;
        }
    }
}
