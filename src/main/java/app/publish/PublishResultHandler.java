/*
 * Result callback shared by three launchers, chosen by mode. Mode 0 handles the location
 * permission answer, and mode 1 appends gallery images until five are held. Any other mode writes
 * a picked map address into the pickup or delivery field. The same object also acts as the payment
 * listener, posting FinishRunnable 800 ms after onPaid.
 */
package app.publish;

import android.content.ClipData;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.zennerix.app.data.LocationUtil;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.publish.PublishActivity;

import java.util.ArrayList;

import app.ui.OrderActionListener;

public final class PublishResultHandler implements ActivityResultCallback, OrderActionListener {
    public final int mode;

    public final PublishActivity activity;

    public PublishResultHandler(PublishActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object r) {
        switch (this.mode) {
            case 0: {
                // Location permission result
                Boolean granted = (Boolean) r;
                // When permission is granted, a fresh fix is requested and its result goes to
                // LocationCallbackImpl; otherwise only a hint is shown.
                if (granted) {
                    PublishActivity activity = this.activity;
                    activity.showMessage("正在定位…");
                    LocationUtil.locateFresh(activity, new LocationCallbackImpl(activity));
                } else {
                    this.activity.showMessage("需要定位权限才能自动定位，可手动填写地址");
                }
                return;
            }
            case 1: {
                // Images picked from the gallery, at most 5 are kept
                ActivityResult pickResult = (ActivityResult) r;
                // -1 is Activity.RESULT_OK; a cancelled or failed pick does nothing.
                if (pickResult.getResultCode() != -1) {
                    return;
                }
                Intent data = pickResult.getData();
                if (data == null) {
                    return;
                }
                ClipData clipData = data.getClipData();
                ArrayList images = this.activity.imageUris;
                // Multi-select returns ClipData, and a single pick arrives via getData. Both paths
                // stop once five URIs are held. For example, with 3 held and 4 chosen, only the
                // first 2 are added.
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount() && images.size() < 5; ++i) {
                        images.add(clipData.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null && images.size() < 5) {
                    images.add(data.getData());
                }
                // The image redraw and submit-state refresh run even when nothing was added.
                this.activity.renderImages();
                this.activity.updateSubmitState();
                return;
            }
            default: {
                // Address picked on the map
                ActivityResult pickResult = (ActivityResult) r;
                if (pickResult.getResultCode() != -1) {
                    return;
                }
                Intent data = pickResult.getData();
                if (data == null) {
                    return;
                }
                String detail = data.getStringExtra("detail");
                if (detail == null) {
                    return;
                }
                // A missing or empty detail leaves the form unchanged.
                if (detail.isEmpty()) {
                    return;
                }
                // Missing coordinates default to 0.0.
                double lat = data.getDoubleExtra("lat", 0.0);
                double lng = data.getDoubleExtra("lng", 0.0);
                boolean delivery;
                // The pick goes to the delivery fields only when that input is shown, and to pickup
                // otherwise.
                if (this.activity.hasDeliveryAddress && this.activity.deliveryAddressInput.getVisibility() == View.VISIBLE) {
                    delivery = true;
                } else {
                    delivery = false;
                }
                // fillingAddress is true only while the text is written, and it is false again
                // before onAddressFilled runs.
                this.activity.fillingAddress = true;
                if (delivery) {
                    this.activity.dropoffLat = lat;
                    this.activity.dropoffLng = lng;
                } else {
                    this.activity.pickupLat = lat;
                    this.activity.pickupLng = lng;
                }
                EditText input;
                if (delivery) {
                    input = this.activity.deliveryAddressInput;
                } else {
                    input = this.activity.pickupAddressInput;
                }
                input.setText(detail);
                input.setSelection(detail.length());
                this.activity.fillingAddress = false;
                this.activity.onAddressFilled();
                return;
            }
        }
    }

    @Override
    public final void onPaid(Order order) {
        PublishActivity activity = this.activity;
        // Posting on the window's decor view runs FinishRunnable on the UI thread 800 ms later.
        activity.getWindow().getDecorView().postDelayed(new FinishRunnable(activity, 1), 800L);
    }
}
