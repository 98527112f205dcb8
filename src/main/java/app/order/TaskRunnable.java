/*
 * Bundles several small unrelated jobs behind one Runnable, chosen by taskId, with target and
 * argument cast to the types each case expects. Cases cover submitting a worker order action, a
 * location timeout, scrolling to a field, opening a published order, shop menu and phrase
 * requests, new shop-order alerts, support-chat image upload, tab highlighting and returning a
 * camera result. A taskId outside 0 to 10 matches no case and does nothing. Callers must pair each
 * id with matching target and argument types, or the casts throw ClassCastException.
 */
package app.order;

import app.settings.actions.Dispatcher;

import app.shop.handlers.LiveOrderListener;
import app.shop.handlers.MenuDeleteCallback;
import app.shop.handlers.PhrasesCallback;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.location.LocationManager;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import live.LiveEventFilter;

import com.zennerix.app.R;
import com.zennerix.app.data.Api;
import com.zennerix.app.data.SoundKit;
import com.zennerix.app.data.VoiceAnnouncer;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.orders.WorkerRouteMapActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import com.zennerix.app.ui.shop.ShopCreateOrderActivity;
import com.zennerix.app.ui.shop.ShopFoodOrdersActivity;
import com.zennerix.app.ui.shop.ShopMenuActivity;
import com.zennerix.app.ui.shop.ShopPhrasesActivity;
import com.zennerix.app.ui.support.SupportChatActivity;
import com.zennerix.app.ui.ticket.TicketsActivity;
import com.zennerix.app.ui.verify.CameraActivity;
import com.google.gson.JsonObject;

import app.util.ToastUtils;

import app.data.request.OrderActionTask;

import app.groupbuy.ui.ShopActionCallable;

import support.RequestParams;
import support.UploadResultRunnable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

/** 把多个小 Runnable 合并到一个实现 */
public final class TaskRunnable implements Runnable {
    public final int taskId;
    public final Object target;
    public final Object argument;

    public TaskRunnable(int taskId, Object target, Object argument) {
        this.taskId = taskId;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                WorkerOrderListFragment fragment = (WorkerOrderListFragment) this.target;
                Order order = (Order) this.argument;
                int defaultCode = WorkerOrderListFragment.defaultCode;

                fragment.getClass();
                // The request outcome is handled by SubmitCompleteCallback, which keeps the
                // fragment and order.
                Api.run(new OrderActionTask(order, 2), new SubmitCompleteCallback(fragment, order));
                return;
            case 1:
                WorkerRouteMapActivity activity = (WorkerRouteMapActivity) this.target;
                LocationManager manager = (LocationManager) this.argument;
                // A null listener means a fix already arrived and the listener was cleared, so the
                // timeout does nothing. Otherwise updates stop and the last known location is used
                // instead.
                if (activity.locationListener != null) {
                    try {
                        manager.removeUpdates(activity.locationListener);
                    } catch (Exception e) {
                    }
                    // Clearing the field marks the timeout as handled, so a second run of this
                    // case exits at the check above.
                    activity.locationListener = null;
                    if (activity.statusText != null) {
                        activity.statusText.setText("定位超时，尝试使用最近位置");
                    }
                    activity.applyLocation(activity.lastLocation);
                    return;
                }
                return;
            case 2:
                PublishActivity publishActivity = (PublishActivity) this.target;
                View focusedView = (View) this.argument;
                String[] labels = PublishActivity.labels;
                publishActivity.getClass();

                int[] screenLoc = new int[2];
                int[] containerLoc = new int[2];

                focusedView.getLocationInWindow(screenLoc);
                publishActivity.scrollView.getLocationInWindow(containerLoc);

                // Converts the view's window position into the scroll view's content offset: view
                // y minus container y plus the current scroll, less a 16dp margin. Example: view
                // at 900, container at 200, scrollY 300 and dp(16) giving 48 scrolls to 952. A
                // negative result is clamped to 0.
                int restore = screenLoc[1] - containerLoc[1] + publishActivity.scrollView.getScrollY() - publishActivity.dp(16);

                publishActivity.scrollView.smoothScrollTo(0, Math.max(0, restore));
                if (!(focusedView instanceof EditText)) {
                    // Views that are not EditText are made focusable first so requestFocus can
                    // take effect.
                    focusedView.setFocusable(true);
                }
                focusedView.requestFocus();
                if (focusedView instanceof EditText) {
                    EditText editText = (EditText) focusedView;
                    // Places the cursor after the existing text instead of at the start.
                    editText.setSelection(editText.getText().length());
                }
                return;
            case 3:
                PublishActivity publishActivity2 = (PublishActivity) this.target;
                Order order2 = (Order) this.argument;
                String[] labels2 = PublishActivity.labels;
                publishActivity2.getClass();

                Intent intent = new Intent(publishActivity2, DetailActivity.class);
                intent.putExtra("orderId", order2.id);

                publishActivity2.startActivity(intent);
                // Finishing after starting the detail screen removes the publish form from the
                // back stack.
                publishActivity2.finish();
                return;
            case 4:
                ShopCreateOrderActivity shopCreateOrderActivity = (ShopCreateOrderActivity) this.target;
                EditText editText2 = (EditText) this.argument;
                List list = ShopCreateOrderActivity.ITEMS;
                shopCreateOrderActivity.getClass();

                Rect visibleRect = new Rect();
                // getDrawingRect gives the field's rectangle in its own coordinates. The offset
                // call converts it to the scroll view's coordinates, and the scroll stops 20dp
                // above the field, never below 0.
                editText2.getDrawingRect(visibleRect);

                shopCreateOrderActivity.scrollView.offsetDescendantRectToMyCoords(editText2, visibleRect);
                shopCreateOrderActivity.scrollView.smoothScrollTo(0, Math.max(0, visibleRect.top - shopCreateOrderActivity.dp(20)));
                editText2.requestFocus();
                return;
            case 5:
                LiveOrderListener liveOrderListener = (LiveOrderListener) this.target;
                JsonObject content = (JsonObject) this.argument;

                ShopFoodOrdersActivity shopFoodOrdersActivity = liveOrderListener.activity;
                // A finishing activity gets no reload, sound, voice or banner.
                if (!shopFoodOrdersActivity.isFinishing()) {
                    int defaultMode = ShopFoodOrdersActivity.defaultMode;
                    shopFoodOrdersActivity.loadOrders(true, false);

                    String title = LiveEventFilter.optString("title", content);
                    // Empty title or body strings fall back to default new-order texts.
                    if (title.isEmpty()) {
                        title = "新订单提醒";
                    }
                    String body = LiveEventFilter.optString("body", content);
                    if (body.isEmpty()) {
                        body = "收到新订单，请尽快接单";
                    }
                    SoundKit.newOrder(shopFoodOrdersActivity);

                    // Voice failures are swallowed so the banner below is still shown.
                    try {
                        VoiceAnnouncer.get().init(shopFoodOrdersActivity);
                        VoiceAnnouncer.get().speak("您有新的外卖订单，请及时接单");
                    } catch (Exception voiceEx) {
                    }

                    ToastUtils.showBanner(shopFoodOrdersActivity, "🔔", title, body, null);
                }
                return;
            case 6:
                ShopMenuActivity shopMenuActivity = (ShopMenuActivity) this.target;
                JsonObject request = (JsonObject) this.argument;
                int editRequestCode = ShopMenuActivity.editRequestCode;

                shopMenuActivity.getClass();
                Api.run(new ShopActionCallable(request, 4), new MenuDeleteCallback(shopMenuActivity));
                return;
            case 7:
                ShopPhrasesActivity shopPhrasesActivity = (ShopPhrasesActivity) this.target;
                JsonObject request2 = (JsonObject) this.argument;
                int phrasesCode = ShopPhrasesActivity.defaultCode;

                shopPhrasesActivity.getClass();
                Api.run(new ShopActionCallable(request2, 5), new PhrasesCallback(shopPhrasesActivity));
                return;
            case 8:
                SupportChatActivity supportChatActivity = (SupportChatActivity) this.target;
                Uri uri = (Uri) this.argument;
                String[] chatLabels = SupportChatActivity.labels;
                supportChatActivity.getClass();

                String uploadedUrl = null;
                try {
                    // Api.request returns the parsed response directly, and both outcomes are
                    // handed to runOnUiThread, so the UI work happens on the main thread wherever
                    // this case runs.
                    String dataUrl = Api.toDataUrl(supportChatActivity.readImage(uri));
                    JsonObject response = Api.request("POST", "/api/upload/base64", new RequestParams(supportChatActivity, dataUrl));
                    // A response without a url key yields null, which is still reported through
                    // the success mode 1.
                    uploadedUrl = response.has("url") ? response.get("url").getAsString() : null;
                } catch (Exception e3) {
                    // Mode 0 reports the failure text, and a generic message is used when the
                    // exception carries none.
                    supportChatActivity.runOnUiThread(new UploadResultRunnable(supportChatActivity, e3.getMessage() == null ? "上传失败" : e3.getMessage(), 0));
                    return;
                }
                supportChatActivity.runOnUiThread(new UploadResultRunnable(supportChatActivity, uploadedUrl, 1));
                return;
            case 9:
                TextView[] textViews = (TextView[]) this.target;
                // The selected index is read from the array at run time, so the caller can change
                // selected[0] before this runs.
                int[] selected = (int[]) this.argument;
                int ticketsCode = TicketsActivity.defaultCode;
                for (int i2 = 0; i2 < textViews.length; i2++) {
                    boolean isActive = i2 == selected[0];
                    // The tab whose index equals selected[0] gets white text (-1 is 0xFFFFFFFF)
                    // and the selected background; every other tab gets #00C49A text and the plain
                    // background.
                    textViews[i2].setTextColor(isActive ? -1 : Color.parseColor("#00C49A"));
                    textViews[i2].setBackgroundResource(isActive ? R.drawable.bg_tab_item_selected : R.drawable.bg_tab_item);
                }
                return;
            case 10:
                CameraActivity cameraActivity = (CameraActivity) this.target;
                String path = (String) this.argument;
                int cameraCode = CameraActivity.FLAG_NONE;
                cameraActivity.getClass();

                Intent data = new Intent();
                data.putExtra("path", path);
                data.putExtra("kind", cameraActivity.kind);
                data.putExtra("motion", cameraActivity.motionScore);
                data.putExtra("faceFound", cameraActivity.faceDetected);
                data.putExtra("demo", false);
                data.putExtra("faceToken", cameraActivity.getIntent().getStringExtra("faceToken"));
                // -1 is Activity.RESULT_OK. The face token is copied through from the intent that
                // started the camera screen, and demo is always false here.
                cameraActivity.setResult(-1, data);
                cameraActivity.finish();
                return;
        }
    }
}
