/*
 * Routes callbacks from many screens through one class by branching on kind in onActivityResult,
 * onRefresh and onPaid and casting target to whatever that branch expects. Picked images go to
 * Api.run with a task and a result callback, refreshes call the screen's reload, and payments show
 * a toast and then navigate or reload. commitContentCompat turns content committed by an input
 * method into a ContentInfoCompat and offers it to the target view. ContentInputConnection calls
 * it before falling back to its wrapped connection.
 */
package app.ime;

import app.settings.actions.AvatarUploadCallback;
import app.settings.actions.ProfileFragment;

import androidx.core.view.ViewCompat;

import app.shop.handlers.ReorderCallback;
import app.shop.handlers.OrderAdapter;
import app.shop.handlers.UploadCallback;
import app.shop.handlers.ConfirmListener;
import app.shop.handlers.SearchListener;

import androidx.core.view.ContentInfoCompat;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.fragment.app.SpecialEffectsController;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.coupon.CouponsActivity;
import com.zennerix.app.ui.food.FoodCheckoutActivity;
import com.zennerix.app.ui.food.FoodHomeActivity;
import com.zennerix.app.ui.food.FoodOrdersActivity;
import com.zennerix.app.ui.food.FoodShopActivity;
import com.zennerix.app.ui.gig.IncentiveActivity;
import com.zennerix.app.ui.gig.LeaderboardActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyHomeActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopGateActivity;
import com.zennerix.app.ui.shop.ShopMineActivity;
import com.zennerix.app.ui.shop.ShopService;
import com.zennerix.app.ui.shop.ShopStoreActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;

import androidx.core.os.CancellationSignal;

import app.ui.ApiCallTask;
import app.ui.DeliverCallback;
import app.ui.OrderActionListener;
import app.ui.ApiTask;
import app.ui.ResultListener;

import app.util.ToastUtils;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.page.RefreshablePage;

import app.groupbuy.ui.GroupBuyOrderCallback;

import app.food.async.OrderSubmitCallback;

/**
 * Shared callback object; {@code kind} selects which behaviour runs and
 * {@code target} holds the object it acts on.
 */
public final class ActionDispatcher implements SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback<Object>, CancellationSignal.OnCancelListener, OrderActionListener, ResultListener, SearchListener, ConfirmListener {

    /**
     * Each kind expects one target type; a mismatched pair fails with a ClassCastException when
     * the callback fires. onResult, onConfirm, onSearch, commitContentCompat and onCancel
     * ignore kind and always cast target.
     */
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onActivityResult(Object result) {
        // Only kinds 2 and 13 have their own branch; every other kind takes the default and
        // expects a ShopStoreActivity.
        switch (kind) {
            case 2: {
                final Uri uri = (Uri) result;
                OnboardingActivity a = (OnboardingActivity) target;
                // A null Uri or an empty note returns before any state changes, so the screen
                // stays as it was.
                if (uri == null) return;
                if (a.note.isEmpty()) return;
                // The note is copied before being cleared so the task and DeliverCallback still
                // receive it; busy is set and updateEnabledState runs before the request starts.
                final String note = a.note;
                a.note = "";
                a.busy = true;
                a.updateEnabledState();
                Api.run(new ApiCallTask(a, uri, note, 0),
                        new DeliverCallback(a, note));
                return;
            }
            case 13: {
                final Uri uri = (Uri) result;
                ProfileFragment f = (ProfileFragment) target;
                if (uri == null) return;
                f.showSnackbar("正在上传头像…");
                Api.run(new ApiTask(9, f, uri),
                        new AvatarUploadCallback(f));
                return;
            }
            default: {
                final Uri uri = (Uri) result;
                ShopStoreActivity a = (ShopStoreActivity) target;
                if (uri == null) return;
                ToastUtils.showToast(a, "正在上传证件…");
                Api.run(new ApiTask(16, a, uri),
                        new UploadCallback(a));
                return;
            }
        }
    }

    @Override
    public final void onRefresh() {
        // Each listed kind calls its screen's reload, and kind 11 passes false to its reload; any
        // unlisted kind expects a TicketsActivity.
        switch (kind) {
            case 3: {
                CouponsActivity a = (CouponsActivity) target;
                a.reload();
                return;
            }
            case 5: {
                FoodHomeActivity a = (FoodHomeActivity) target;
                a.reload();
                return;
            }
            case 6: {
                FoodShopActivity a = (FoodShopActivity) target;
                a.reload();
                return;
            }
            case 7: {
                IncentiveActivity a = (IncentiveActivity) target;
                a.reload();
                return;
            }
            case 8: {
                LeaderboardActivity a = (LeaderboardActivity) target;
                a.reload();
                return;
            }
            case 9: {
                GroupBuyCouponsActivity a = (GroupBuyCouponsActivity) target;
                a.reload();
                return;
            }
            case 11: {
                GroupBuyHomeActivity a = (GroupBuyHomeActivity) target;
                a.reload(false);
                return;
            }
            case 12: {
                RefreshablePage p = (RefreshablePage) target;
                p.reload();
                return;
            }
            default: {
                TicketsActivity a = (TicketsActivity) target;
                a.reload();
                return;
            }
        }
    }

    @Override
    public final void onResult(String code) {
        // kind is ignored; the entered code is sent together with the target order's id.
        Order order = (Order) target;
        Api.verifyDeliverCode(order.id, code);
    }

    @Override
    public final void onConfirm() {
        ShopMineActivity a = (ShopMineActivity) target;
        // The service is stopped and the shop session logged out before the gate screen opens; the
        // flags drop the old task, and finish closes this screen.
        a.stopService(new Intent(a, ShopService.class));
        Api.logout("shop");
        // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
        a.startActivity(new Intent(a, ShopGateActivity.class).addFlags(268468224));
        a.finish();
    }

    @Override
    public final void onPaid(Order order) {
        // Kinds 4 and 10 reach the screen through the activity field of the callback held in
        // target; kind 17 and every other kind reload the activity owned by the callback or
        // adapter.
        switch (kind) {
            case 4: {
                FoodCheckoutActivity a = ((OrderSubmitCallback) target).activity;
                ToastUtils.showToast(a, "支付成功，等待商家接单");
                Intent intent = new Intent(a, FoodOrdersActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(67108864);
                a.startActivity(intent);
                a.finish();
                return;
            }
            case 10: {
                Context context = ((GroupBuyOrderCallback) target).activity;
                ToastUtils.showToast(context, "支付成功，团购券已发放");
                // The group-buy screen is not finished here, so it stays beneath the coupons
                // screen.
                context.startActivity(new Intent(context, GroupBuyCouponsActivity.class));
                return;
            }
            case 17: {
                ReorderCallback o = (ReorderCallback) target;
                o.activity.reload();
                return;
            }
            default: {
                OrderAdapter a = (OrderAdapter) target;
                a.activity.reload();
                return;
            }
        }
    }

    @Override
    public final void onSearch(String keyword) {
        ShopFoodOrdersActivity a = (ShopFoodOrdersActivity) target;
        // A new keyword resets paging to page 1 before reloading, so results start from the first
        // page.
        a.searchKeyword = keyword;
        a.currentPage = 1;
        a.loadOrders(true, false);
    }

    public final boolean commitContentCompat(InputContentInfoCompat contentInfoCompat, int flags, Bundle opts) {
        // Casts target as the receiving View; the permission step runs only on API 25 and later
        // when the lowest bit of flags is set.
        View targetView = (View) target;
        if (Build.VERSION.SDK_INT >= 25
                && (flags & 1) != 0) {
            try {
                // If requestPermission throws, the content is refused and false is returned
                // without reaching the view.
                contentInfoCompat.requestPermission();
            } catch (Exception e) {
                Log.w("InputConnectionCompat",
                    "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            // The platform info is stored in a copy of opts under the extra key, so the caller's
            // Bundle is not modified.
            Parcelable platformInfo = (Parcelable) contentInfoCompat.unwrap();
            opts = (opts == null)
                    ? new Bundle()
                    : new Bundle(opts);
            opts.putParcelable(
                    "androidx.core.view.extra.INPUT_CONTENT_INFO",
                    platformInfo);
        }
        InputContentInfoCompat contentInfo = contentInfoCompat;
        // The content URI becomes the single ClipData item, marked as coming from an input method,
        // with the link URI and opts attached.
        ClipData cd = new ClipData(
                contentInfo.getDescription(), new ClipData.Item(contentInfo.getContentUri()));
        ContentInfoCompat.Builder builder = new ContentInfoCompat.Builder(cd, ContentInfoCompat.SOURCE_INPUT_METHOD);
        builder.setLinkUri(contentInfo.getLinkUri());
        builder.setExtras(opts);
        // performReceiveContent returns the part the view did not consume; null means all of it
        // was taken, so the result is true and ContentInputConnection then skips the wrapped
        // commit.
        return ViewCompat.performReceiveContent(targetView, builder.build()) == null;
    }

    @Override
    public final void onCancel() {
        // Ignores kind and cancels the SpecialEffectsController.Operation held in target.
        SpecialEffectsController.Operation f = (SpecialEffectsController.Operation) this.target;
        f.cancel();
    }
}
