/*
 * Carries one of several main-thread UI actions in four generic Object fields whose meaning
 * depends on mode; each branch casts them back to its types. Mode 0 cleans up after a failed
 * download. Mode 1 closes a sheet and reports the chosen category. Mode 2 fades out and removes a
 * toast. Modes 3 and 4 size a half-width pane once its rail is laid out. Other modes send an order
 * action. Fields that do not match the mode fail with ClassCastException when run.
 */
package app.update;

import sheet.SheetDialog;
import app.shop.handlers.UrgeCallback;
import app.home.GridFragment;
import app.data.request.HallFragment;
import app.data.request.OrderActionTask;
import app.data.request.TabStyleTask;
import app.ui.RemoveViewTask;
import app.util.ToastUtils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Category;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.MainActivity;
import com.zennerix.app.ui.shop.ShopOrdersActivity;

import java.io.File;
import java.io.Serializable;
import java.util.function.BiConsumer;

// 主线程上执行的多种界面操作，按 mode 区分
public final class UiActionTask implements Runnable {
    public final Object view;
    public final Object activity;
    public final Object target;
    public final Object extra;
    // 0 下载失败提示 / 1 关闭弹窗并回调所选分类 / 2 提示条淡出移除 / 3、4 按容器宽度设置滑块宽度 / 其余 订单操作
    public final int mode;

    /**
     * Always mode 2: view is the toast, target is its parent passed on for removal, and extra is
     * the container.
     */
    public UiActionTask(View view, Activity activity, View target, ViewGroup extra) {
        mode = 2;
        this.view = view;
        this.activity = activity;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Used for modes 3 and 4: target holds the fragment, activity the rail, view the pane, and
     * extra the callback run after sizing.
     */
    public UiActionTask(androidx.fragment.app.Fragment fragment, FrameLayout rail, View pane, TabStyleTask action, int mode) {
        this.mode = mode;
        this.target = fragment;
        this.activity = rail;
        this.view = pane;
        this.extra = action;
    }

    /**
     * General form for the other modes; extra must be Serializable, such as the reason String for
     * mode 0 or the intro text for order actions.
     */
    public UiActionTask(Object target, Object view, Object activity, Serializable extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {  // 下载失败：删除文件、回到就绪状态并提示可重试
                File downloadFile = (File) target;
                View view = (View) this.view;
                Activity activity = (Activity) this.activity;
                String reason = (String) extra;
                // Status 3 matches the too-small branch of DownloadCompleteTask, so both kinds of
                // failure leave the same update state.
                MainActivity.updateState.status = 3;
                try {
                    downloadFile.delete();
                } catch (Exception ignore) {
                }
                MainActivity.resetUpdateDialog(view);
                ToastUtils.showToast(activity, "高速下载失败：" + reason + "，可重试或选择「去官网更新」");
                break;
            }
            case 1: {  // 关闭弹窗并回调所选分类
                SheetDialog sheet = (SheetDialog) target;
                BiConsumer<Category, Category.Sub> onPaySuccess = (BiConsumer<Category, Category.Sub>) view;
                Category category = (Category) activity;
                Category.Sub subCategory = (Category.Sub) extra;
                sheet.dismiss();
                onPaySuccess.accept(category, subCategory);
                break;
            }
            case 2: {  // 仍在界面上时淡出并上移 24dp，结束后移除
                View toast = (View) view;
                Activity activity = (Activity) this.activity;
                View parent = (View) target;
                ViewGroup container = (ViewGroup) extra;
                // Skipped when the toast is already detached, so nothing is animated or removed
                // twice.
                if (toast.getParent() != null) {
                    toast.animate().cancel();
                    toast.animate().alpha(0f).translationY(-ToastUtils.dpToPx(activity, 24))
                            .setDuration(180).withEndAction(new RemoveViewTask(1, parent, container)).start();
                }
                break;
            }
            case 3: {  // 容器宽度确定后：滑块宽度设为（宽度 - 两侧边距）的一半并归位，再执行回调
                HallFragment fragment = (HallFragment) target;
                FrameLayout rail = (FrameLayout) activity;
                View pane = (View) view;
                Runnable action = (Runnable) extra;
                // A width of 0 means the rail has not been laid out yet; the task then does
                // nothing, and action is not run either.
                if (fragment.isAdded() && rail.getWidth() != 0) {
                    float railPadding = 4f;  // 两侧各 4dp
                    float padPx = railPadding * rail.getResources().getDisplayMetrics().density;
                    // For example, a 400 px rail at density 2.5 has 10 px padding per side, giving
                    // (400 - 20) / 2 = 190 px. The max keeps the width at least 1 when the padding
                    // exceeds the rail.
                    int colW = Math.max(1, (int) ((rail.getWidth() - padPx * 2f) / 2f));
                    ViewGroup.LayoutParams lp = pane.getLayoutParams();
                    lp.width = colW;
                    pane.setLayoutParams(lp);
                    // Resetting the translation puts the pane back at the first column before
                    // action runs.
                    pane.setTranslationX(0f);
                    action.run();
                }
                break;
            }
            case 4: {  // 同上，用于 GridFragment
                GridFragment fragment = (GridFragment) target;
                FrameLayout rail = (FrameLayout) activity;
                View pane = (View) view;
                Runnable action = (Runnable) extra;
                // Uses the same checks and arithmetic as mode 3, differing only in the fragment
                // type.
                if (fragment.isAdded() && rail.getWidth() != 0) {
                    float padding = 4f;  // 两侧各 4dp
                    float padPx = padding * rail.getResources().getDisplayMetrics().density;
                    int colW = Math.max(1, (int) ((rail.getWidth() - padPx * 2f) / 2f));
                    ViewGroup.LayoutParams lp = pane.getLayoutParams();
                    lp.width = colW;
                    pane.setLayoutParams(lp);
                    pane.setTranslationX(0f);
                    action.run();
                }
                break;
            }
            default: {  // 订单操作：禁用按钮并显示发送中，再调用接口
                ShopOrdersActivity shopOrdersActivity = (ShopOrdersActivity) target;
                TextView urgeButton = (TextView) view;
                Order order = (Order) activity;
                String introText = (String) extra;
                // The button is disabled before the request, so repeated taps cannot send the
                // order action again while it is in flight; UrgeCallback receives the button and
                // intro text.
                urgeButton.setEnabled(false);
                urgeButton.setText("发送中…");
                Api.run(new OrderActionTask(order, 4), new UrgeCallback(shopOrdersActivity, urgeButton, introText));
                break;
            }
        }
    }

}
