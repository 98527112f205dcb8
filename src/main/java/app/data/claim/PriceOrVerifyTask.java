/*
 * Callable shared by two flows, chosen by constructor. Kind 0 answers a price change request on
 * the DetailActivity's current order: it confirms when flag is set and otherwise rejects with text
 * as the reason. Kind 1 submits identity verification from VerifyActivity. The front and back
 * images are turned into data URLs when call runs. It then sends either a manual submission with
 * an extra manual image, or an automatic one with the activity's mode, ticket, sign and face
 * image.
 */
package app.data.claim;

import android.app.Activity;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.verify.VerifyActivity;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.Callable;

public final class PriceOrVerifyTask implements Callable {
    public final int kind;
    public final Activity activity;
    public final boolean flag;
    public final Serializable payload;
    public final String text;

    // Confirms (flag) or rejects a price change request
    public PriceOrVerifyTask(DetailActivity activity, boolean flag, Order.PriceChangeRequest payload, String text) {
        this.kind = 0;
        this.activity = activity;
        this.flag = flag;
        this.payload = payload;
        this.text = text;
    }

    // Submits a verification, manually reviewed when flag is set
    public PriceOrVerifyTask(VerifyActivity activity, boolean flag, String text, String payload) {
        this.kind = 1;
        this.activity = activity;
        this.flag = flag;
        this.text = text;
        this.payload = payload;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                DetailActivity detailActivity = (DetailActivity) activity;
                Order.PriceChangeRequest request = (Order.PriceChangeRequest) payload;
                // The order id is read at call time, so it follows whichever order the activity
                // holds then.
                String orderId = detailActivity.order.id;
                if (flag) {
                    return Api.confirmPriceChange(orderId, request.id);
                }
                return Api.rejectPriceChange(orderId, request.id, this.text);
            }
            default: {
                VerifyActivity verifyActivity = (VerifyActivity) activity;
                String value = (String) payload;
                // Front and back paths are read in both branches; the manual branch also needs
                // manualImagePath and the automatic branch faceImagePath.
                String frontUrl = Api.toDataUrl(new File(verifyActivity.frontImagePath));
                String backUrl = Api.toDataUrl(new File(verifyActivity.backImagePath));
                String text = this.text;
                if (flag) {
                    // text and value lead both submit calls in the same order.
                    return Api.submitVerifyManual(text, value, frontUrl, backUrl,
                            Api.toDataUrl(new File(verifyActivity.manualImagePath)));
                }
                return Api.submitVerify(text, value, verifyActivity.verifyMode, verifyActivity.verifyTicket,
                        verifyActivity.verifySign, frontUrl, backUrl,
                        Api.toDataUrl(new File(verifyActivity.faceImagePath)));
            }
        }
    }
}
