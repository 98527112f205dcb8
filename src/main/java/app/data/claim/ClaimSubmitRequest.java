package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.concurrent.Callable;

/**
 * Two submits share this class. The DetailActivity form adds a part or a bought material to the
 * open order, with the photo the worker uploaded first (coverUrl). The String form files an
 * insurance claim from ClaimActivity.
 */
public final class ClaimSubmitRequest implements Callable {
    public final int kind;
    public final DetailActivity activity;
    public final String name;
    public final double amount;
    public final PartProduct.Part part;
    public final String place;
    public final String policyId;
    public final String accidentType;
    public final String description;

    /** Material form: name, price, the chosen catalog part (may be null) and the purchase place. */
    public ClaimSubmitRequest(DetailActivity activity, String name, double price, PartProduct.Part part, String place) {
        this.kind = 0;
        this.activity = activity;
        this.name = name;
        this.amount = price;
        this.part = part;
        this.place = place;
        this.policyId = null;
        this.accidentType = null;
        this.description = null;
    }

    /** Insurance form: name holds the order number. */
    public ClaimSubmitRequest(String policyId, String orderNo, String accidentType, String description, double amount) {
        this.kind = 1;
        this.activity = null;
        this.policyId = policyId;
        this.name = orderNo;
        this.accidentType = accidentType;
        this.description = description;
        this.amount = amount;
        this.part = null;
        this.place = null;
    }

    @Override
    public final Object call() throws Exception {
        switch (kind) {
            case 0: {
                // An empty place means a physical part; a place is asked for bought goods only.
                String kindName = place == null || place.isEmpty() ? "part" : "purchase";
                return Api.addMaterial(activity.order.id, kindName, name, amount, activity.coverUrl, place == null ? "" : place,
                        part != null ? part.id : null);
            }
            default:
                return Api.workerInsuranceClaim(policyId, name, accidentType, description, amount);
        }
    }
}
