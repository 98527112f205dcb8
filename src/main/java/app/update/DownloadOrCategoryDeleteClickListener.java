/*
 * Click listener with two jobs, chosen by the constructor that built it: kind 0 starts or reuses
 * an APK download behind an update overlay, and kind 1 asks for confirmation before deleting a
 * shop menu category. The fields are shared between the two kinds with different meanings, and
 * each onClick path casts them back. onClick0 blocks repeat clicks through
 * MainActivity.upgradeInProgress and updateState.status 4. It then puts the overlay into a busy
 * state and hands the download to a DownloadTask thread.
 */
package app.update;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import app.ui.DialogHelper;
import com.zennerix.app.ui.MainActivity;
import app.ui.UpdateState;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import app.util.ToastUtils;
import sheet.SheetDialog;

public final class DownloadOrCategoryDeleteClickListener implements View.OnClickListener {
    public final Activity activity;
    public final KeyEvent.Callback updateOverlayView;
    public final int kind;
    public final String url;
    /**
     * Holds a Dialog for kind 0 and the String category id for kind 1. Likewise, updateOverlayView
     * holds the overlay View or a SheetDialog, and url and taskId hold the download url and id or
     * the category name and item count.
     */
    public final Object action;
    public final int taskId;

    public DownloadOrCategoryDeleteClickListener(Activity activity, Dialog dialog, View overlayView, String url, int taskId) {
        this.kind = 0;
        this.activity = activity;
        this.action = dialog;
        this.updateOverlayView = overlayView;
        this.url = url;
        this.taskId = taskId;
    }

    public DownloadOrCategoryDeleteClickListener(ShopMenuActivity shopMenuActivity, String name, int count, String categoryId, SheetDialog sheetDialog) {
        kind = 1;
        this.activity = shopMenuActivity;
        this.url = name;
        this.taskId = count;
        this.action = categoryId;
        this.updateOverlayView = sheetDialog;
    }

    private void onClick0(View v) {
        Activity activity = this.activity;
        Dialog overlayDialog = (Dialog) this.action;
        View action = (View) updateOverlayView;
        String downloadUrl = url;
        int taskId = this.taskId;
        if (MainActivity.upgradeInProgress) {
            return;
        }
        UpdateState updateState = MainActivity.updateState;
        if (updateState.status == 4) {
            return;
        }
        if (downloadUrl == null || downloadUrl.isEmpty()) {
            ToastUtils.showToast(activity, "下载地址缺失，请选择「去官网更新」");
            return;
        }
        if (downloadUrl.startsWith("/")) {
            // A relative path is joined to Api.baseUrl(); for example, /pkg.apk becomes the base
            // url followed by /pkg.apk, and the trust check then runs on the full url.
            downloadUrl = Api.baseUrl() + downloadUrl;
        }
        // 仅允许从受信任的地址下载安装包
        if (!Api.isTrustedDownloadUrl(downloadUrl)) {
            ToastUtils.showToast(activity, "下载地址异常，请选择「去官网更新」");
            return;
        }
        // 已下载：直接弹安装
        java.io.File cached = MainActivity.getApkFile(activity, taskId);
        // The cached file is reused only when taskId is positive, equals
        // updateState.downloadedCode, and the file exists with at least 1,048,576 bytes; otherwise
        // a fresh download starts.
        if (taskId > 0 && updateState.downloadedCode == taskId && cached.exists() && cached.length() >= 1_048_576L) {
            MainActivity.installApk(activity, cached, taskId);
            return;
        }
        // 防连点：下载进行中忽略新点击
        if (updateState.status == 4) {
            return;
        }
        // Status 4 and upgradeInProgress are set before the thread starts, so a second click
        // arriving in the meantime returns at the first checks of this method.
        updateState.status = 4;
        MainActivity.upgradeInProgress = true;
        MainActivity.pendingExit = false;
        MainActivity.updateFlag = false;
        View actionsView = action.findViewById(R.id.action_section_container);
        ProgressBar progressBar = action.findViewById(R.id.progress_bar);
        TextView statusText = action.findViewById(R.id.update_status_text);
        TextView actionText = action.findViewById(R.id.update_btn);
        TextView linkView = action.findViewById(R.id.browser_btn);
        TextView cancelBtn = action.findViewById(R.id.later_btn);
        actionsView.setVisibility(View.VISIBLE);
        actionText.setEnabled(false);
        actionText.setAlpha(0.55f);
        actionText.setText("正在下载…");
        cancelBtn.setEnabled(false);
        // The browser button gets a kind 1 DialogActionListener, so the user can leave the running
        // download for the website route.
        linkView.setOnClickListener(new DialogActionListener(activity, overlayDialog, downloadUrl));
        actionsView.setClickable(true);
        actionsView.setOnClickListener(new ClickHandler(0, activity));
        statusText.setText("正在连接高速下载源…");
        Thread downloadThread = new Thread(new DownloadTask(taskId, activity, overlayDialog, action, progressBar, statusText, cached, downloadUrl));
        downloadThread.start();
    }

    private void onClick1(View v) {
        ShopMenuActivity shopMenuActivity = (ShopMenuActivity) activity;
        String categoryId = (String) action;
        SheetDialog sheetDialog = (SheetDialog) updateOverlayView;
        int mode = ShopMenuActivity.mode;
        StringBuilder message = new StringBuilder("删除分类「");
        message.append(url);
        message.append("」？");
        int count = this.taskId;
        // A count above 0 changes only the detail text, and the decision is left to CityListener,
        // which also receives the count; for example, count 3 yields a note that 3 items must be
        // moved out first.
        String detail = count > 0 ? "该分类下还有 " + count + " 个商品，请先移走商品再删除" : "删除后不可恢复";
        DialogHelper.showTwoButtonDialog(shopMenuActivity, "🗑️", message.toString(), detail, "删除", "取消", true, new CityListener(shopMenuActivity, count, categoryId, sheetDialog, 1));
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                onClick0(v);
                break;
            default:
                onClick1(v);
                break;
        }
    }
}
