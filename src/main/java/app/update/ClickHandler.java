/*
 * Dispatches a view click to one of nineteen actions chosen by type, with target holding the
 * object that action needs. Most types just finish the target activity. Others restart an update
 * download, reload onboarding state, run a stored runnable, open the group-buy coupons screen,
 * flip a checkbox, open a full-screen image preview, or show the promotion type picker. The update
 * case shares static state with MainActivity, and a type outside 0 to 18 does nothing.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zennerix.app.model.Msg;
import com.zennerix.app.model.SupportMsg;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.announce.AnnouncementsActivity;
import com.zennerix.app.ui.bill.BillActivity;
import com.zennerix.app.ui.common.DocActivity;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyCouponsActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyOrdersActivity;
import com.zennerix.app.ui.information.InformationServiceActivity;
import com.zennerix.app.ui.my.LabsActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.zennerix.app.ui.my.NoticesActivity;
import com.zennerix.app.ui.my.SkillActivity;
import com.zennerix.app.ui.my.TrainingActivity;
import com.zennerix.app.ui.orders.NearbyWorkersMapActivity;
import com.zennerix.app.ui.orders.WorkerMapActivity;
import com.zennerix.app.ui.shop.ShopPromotionsActivity;
import com.zennerix.app.ui.worker.WorkerProfileActivity;

import java.text.SimpleDateFormat;
import java.util.List;

import app.publish.OrderActionCallback;
import app.util.ToastUtils;
import app.ui.ImagePreviewView;
import app.ui.ImageLoader;
import app.ui.ProfileLoadCallback;
import app.ui.RunnableHolder;
import app.ui.UpdateState;
import recycler.ActionHolder;

public final class ClickHandler implements View.OnClickListener {
    /**
     * type picks the branch in onClick; target is cast to the class that branch expects, so a
     * mismatched pair throws ClassCastException on the first click.
     */
    public final int type; public final Object target;

    public ClickHandler(int i, Object obj) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                Activity activity = (Activity) this.target;
                UpdateState updateState = MainActivity.updateState;
                // Acts only while the update status is 4. The click marks a pending exit, sets the
                // update flag, zeroes progress, moves status to 3 and clears the downloaded code;
                // ClearDialogReferencesListener type 0 later turns status 3 back into 1 when the
                // update dialog is dismissed.
                if (updateState.status == 4) {
                    MainActivity.pendingExit = true;
                    MainActivity.updateFlag = true;
                    updateState.progress = 0;
                    updateState.status = 3;
                    MainActivity.clearDownloadedCode(activity);
                    return;
                }
                return;
            case 1:
                Activity activity2 = (AnnouncementsActivity) this.target;
                // Types 1 to 3 and 9 to 15 each just finish the activity held as target.
                int i = AnnouncementsActivity.DEFAULT_VALUE;
                activity2.finish();
                return;
            case 2:
                Activity activity3 = (BillActivity) this.target;
                int i2 = BillActivity.DEFAULT_VALUE;
                activity3.finish();
                return;
            case 3:
                Activity activity4 = (DocActivity) this.target;
                int i3 = DocActivity.DEFAULT_VALUE;
                activity4.finish();
                return;
            case 4:
                // The target is a ProfileLoadCallback, and the click asks its onboarding activity
                // to load the remote state again.
                OnboardingActivity onboardingActivity = ((ProfileLoadCallback) this.target).activity;
                int i4 = OnboardingActivity.STATE_IDLE;
                onboardingActivity.loadRemoteState();
                return;
            case 5:
                androidx.activity.SmallActionRunnable runnable = ((RunnableHolder) this.target).runnable;
                // A holder with no runnable makes the click a no-op.
                if (runnable != null) {
                    runnable.run();
                    return;
                }
                return;
            case 6:
                // The holder's activity must be a GroupBuyOrdersActivity; the coupons screen is
                // started on top of it.
                GroupBuyOrdersActivity groupBuyOrdersActivity = (GroupBuyOrdersActivity) ((ActionHolder) this.target).activity;
                groupBuyOrdersActivity.startActivity(new Intent(groupBuyOrdersActivity, GroupBuyCouponsActivity.class));
                return;
            case 7:
                CompoundButton compoundButton = (CheckBox) this.target;
                int i5 = InformationServiceActivity.tab;
                // The clicked view's own state is not used; the checkbox held as target is
                // inverted.
                compoundButton.setChecked(!compoundButton.isChecked());
                return;
            case 8:
                Msg msg = (Msg) this.target;
                Context context = view.getContext();
                String str = msg.url;
                // Builds a full-screen dialog without a title bar on the clicked view's context to
                // preview the image at msg.url.
                Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                Window window = dialog.getWindow();
                // -16777216 is 0xFF000000, opaque black, and -1 is MATCH_PARENT, so the window and
                // the preview both fill the screen on black.
                window.setBackgroundDrawable(new ColorDrawable(-16777216));
                window.setLayout(-1, -1);
                window.setGravity(Gravity.CENTER);
                ImagePreviewView imagePreviewView = new ImagePreviewView(context);
                imagePreviewView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                imagePreviewView.setBackgroundColor(-16777216);
                // Taps on the preview go to DialogDismissListener with type 19, which receives
                // this dialog.
                imagePreviewView.setOnClickListener(new DialogDismissListener(dialog, 19));
                dialog.setContentView(imagePreviewView);
                // The dialog is shown first, and only then is ImageLoader.loadUrl called with the
                // URL, the preview view and 0.0f.
                dialog.show();
                ImageLoader.loadUrl(str, imagePreviewView, 0.0f);
                return;
            case 9:
                LabsActivity labsActivity = (LabsActivity) this.target;
                List list = LabsActivity.items;
                labsActivity.finish();
                return;
            case 10:
                Activity activity5 = (MyReviewsActivity) this.target;
                SimpleDateFormat simpleDateFormat = MyReviewsActivity.dateFormat;
                activity5.finish();
                return;
            case 11:
                Activity activity6 = (NoticesActivity) this.target;
                SimpleDateFormat simpleDateFormat2 = NoticesActivity.dateFormat;
                activity6.finish();
                return;
            case 12:
                Activity activity7 = (SkillActivity) this.target;
                int i6 = SkillActivity.DEFAULT_STATE;
                activity7.finish();
                return;
            case 13:
                Activity activity8 = (TrainingActivity) this.target;
                int i7 = TrainingActivity.DEFAULT_STATE;
                activity8.finish();
                return;
            case 14:
                Activity activity9 = (NearbyWorkersMapActivity) this.target;
                int i8 = NearbyWorkersMapActivity.ZERO_VALUE;
                activity9.finish();
                return;
            case 15:
                Activity activity10 = (WorkerMapActivity) this.target;
                int i9 = WorkerMapActivity.ZERO_VALUE;
                activity10.finish();
                return;
            case 16:
                ShopPromotionsActivity shopPromotionsActivity = (ShopPromotionsActivity) this.target;
                int i10 = ShopPromotionsActivity.promotionIndex;
                shopPromotionsActivity.getClass();
                String[] strArr = {"满减", "整单折扣", "新客立减", "配送费减免"};
                // The labels and the codes array are built in the same order, so the choice at
                // index 2 pairs the third label with new_customer. OrderActionCallback receives
                // both arrays with type 5.
                ToastUtils.showList(shopPromotionsActivity, "选择活动类型", strArr, new OrderActionCallback(shopPromotionsActivity, new String[]{"full_reduce", "discount", "new_customer", "delivery_reduce"}, strArr, 5));
                return;
            case 17:
                SupportMsg supportMsg = (SupportMsg) this.target;
                Context context2 = view.getContext();
                String str2 = supportMsg.url;
                // Same preview as type 8, but the URL comes from a SupportMsg and taps go to
                // DialogDismissListener with type 24.
                Dialog dialog2 = new Dialog(context2, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                Window window2 = dialog2.getWindow();
                window2.setBackgroundDrawable(new ColorDrawable(-16777216));
                window2.setLayout(-1, -1);
                window2.setGravity(Gravity.CENTER);
                ImagePreviewView imagePreviewView2 = new ImagePreviewView(context2);
                imagePreviewView2.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
                imagePreviewView2.setBackgroundColor(-16777216);
                imagePreviewView2.setOnClickListener(new DialogDismissListener(dialog2, 24));
                dialog2.setContentView(imagePreviewView2);
                dialog2.show();
                ImageLoader.loadUrl(str2, imagePreviewView2, 0.0f);
                return;
            case 18:
                ((WorkerProfileActivity) this.target).finish();
                return;
        }
    }
}
