/*
 * Runs one blocking Api call, chosen by mode, when call() is invoked, and returns its result. The
 * fields target, label and argument carry the inputs, and each constructor fills them in a
 * different order, so the case that reads them must match how the task was built. Mode 1 does not
 * throw for an Api.ApiException; it folds the error into an AddressChangeResult, while the other
 * modes let exceptions reach the caller of call().
 */
package app.ui;

import android.net.Uri;
import android.widget.EditText;

import com.zennerix.app.data.Api;
import app.data.claim.AddressChangeResult;
import app.data.request.HallFragment;
import com.zennerix.app.model.Order;
import com.zennerix.app.ui.common.OnboardingActivity;
import com.zennerix.app.ui.detail.DetailActivity;
import com.zennerix.app.ui.groupbuy.GroupBuyDetailActivity;
import com.zennerix.app.ui.my.MyReviewsActivity;
import com.google.gson.JsonObject;

import base.ActionHost;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public final class ApiCallTask implements Callable {
    public final int mode;
    public final Object target;
    public final Object label;
    public final Object argument;

    /**
     * Puts the host in target, text in label and payment in argument; call() casts each of them
     * according to mode.
     */
    public ApiCallTask(ActionHost actionHost, String text, Object payment, int mode) {
        this.mode = mode;
        this.target = actionHost;
        this.label = text;
        this.argument = payment;
    }

    /**
     * Mode 2 (rating the user): the rating holder goes to argument and the chosen tags to label.
     */
    public ApiCallTask(ActionHost actionHost, int[] rating, List tags, int mode) {
        this.mode = mode;
        this.target = actionHost;
        this.label = tags;
        this.argument = rating;
    }

    @Override
    public final Object call() throws Exception {
        Object argument = this.argument;
        Object target = this.target;
        Object label = this.label;
        // Modes 0 to 6 cast target to a specific host type; any other mode, including the 7 set by
        // the three-string constructor, falls to default.
        switch (this.mode) {
            case 0:
                OnboardingActivity activity = (OnboardingActivity) target;
                Uri uri = (Uri) argument;
                String documentType = (String) label;
                int stateRequestId = OnboardingActivity.STATE_IDLE;
                // Mode 0: argument is the document Uri and label is the document type; the host's
                // apiPath and channel are read when the task runs.
                return Api.uploadOnboardingDocument(activity.getApplicationContext(), uri, activity.apiPath, activity.channel, documentType);
            case 1:
                DetailActivity detailActivity = (DetailActivity) target;
                Map addressFields = (Map) argument;
                String remark = (String) label;
                HashMap cache = DetailActivity.cache;
                detailActivity.getClass();
                // code and message start empty, so a successful change returns the new order with
                // an empty code.
                AddressChangeResult wrapper = new AddressChangeResult();
                wrapper.code = "";
                wrapper.message = "";
                try {
                    wrapper.order = Api.changeAddress(detailActivity.order.id, addressFields, remark);
                } catch (Api.ApiException e) {
                    // On a business error the result holds the error code (empty when bizCode is
                    // null) and the message, and no order.
                    wrapper.code = e.bizCode != null ? e.bizCode : "";
                    wrapper.message = e.getMessage();
                    JsonObject payload = e.payload;
                    if (payload != null) {
                        try {
                            // Each fee or distance field is copied only when it is present and not
                            // JSON null; if a value can't be read as a number, the catch stops the
                            // copying and fields already set stay set.
                            if (payload.has("diff") && !payload.get("diff").isJsonNull()) {
                                wrapper.extraFee = payload.get("diff").getAsDouble();
                            }
                            if (payload.has("newReward") && !payload.get("newReward").isJsonNull()) {
                                wrapper.newFee = payload.get("newReward").getAsDouble();
                            }
                            if (payload.has("oldReward") && !payload.get("oldReward").isJsonNull()) {
                                wrapper.oldFee = payload.get("oldReward").getAsDouble();
                            }
                            if (payload.has("distanceKm") && !payload.get("distanceKm").isJsonNull()) {
                                wrapper.distance = payload.get("distanceKm").getAsDouble();
                            }
                        } catch (Exception ignored) {
                        }
                    }
                }
                return wrapper;
            case 2:
                DetailActivity reviewingActivity = (DetailActivity) target;
                int[] rating = (int[]) argument;
                List tags = (List) label;
                // Only the first element of the rating array is sent.
                return Api.reviewUser(reviewingActivity.order.id, rating[0], tags, "");
            case 3:
                DetailActivity payingActivity = (DetailActivity) target;
                Order.Material material = (Order.Material) argument;
                String payRemark = (String) label;
                // Material payment always sends the method string "offline", with label as the
                // remark.
                return Api.payMaterial(payingActivity.order.id, material.id, "offline", payRemark);
            case 4:
                DetailActivity invoiceActivity = (DetailActivity) target;
                String invoiceTitle = (String) label;
                EditText editText = (EditText) argument;
                // The invoice text is read from the EditText at call time and trimmed.
                return Api.createPlatformInvoice(invoiceActivity.order.id, invoiceTitle, editText.getText().toString().trim());
            case 5:
                GroupBuyDetailActivity groupBuyDetailActivity = (GroupBuyDetailActivity) target;
                // label and argument are passed as the first two strings; quantity and remark are
                // read from the group-buy screen.
                return Api.groupbuyOrderCreate((String) label, (String) argument, groupBuyDetailActivity.quantity, groupBuyDetailActivity.remark);
            case 6:
                HallFragment hallFragment = (HallFragment) target;
                Double latitude = (Double) argument;
                Double longitude = (Double) label;
                // argument holds the latitude and label the longitude; both are boxed, so either
                // can be null.
                return Api.hallOrders(hallFragment.statusFilter, null, hallFragment.sortOrder, latitude, longitude);
            default:
                // Default reads label as the review id, target as the reason and argument as the
                // content for the appeal.
                String reviewId = (String) label;
                String reason = (String) target;
                String content = (String) argument;
                SimpleDateFormat simpleDateFormat = MyReviewsActivity.dateFormat;
                return Api.appealReview(reviewId, reason, content);
        }
    }

    public ApiCallTask(Object target, Object argument, Object label, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
        this.label = label;
    }

    /**
     * Sets mode 7, so call() takes the default appeal branch: documentType becomes the review id,
     * profileVersion the reason and channelPrototype the content.
     */
    public ApiCallTask(String documentType, String profileVersion, String channelPrototype) {
        this.mode = 7;
        this.label = documentType;
        this.target = profileVersion;
        this.argument = channelPrototype;
    }
}
