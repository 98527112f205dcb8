package app.data.claim;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

/**
 * Starts the claim submit for a part. flag is not used here; it is passed on to
 * PartSubmitCallback for the result.
 */
public final class PartSubmitTask implements Runnable {
    public final double amount;
    public final DetailActivity activity;
    public final boolean flag;
    public final String note;
    public final String orderId;
    public final PartProduct.Part part;

    public PartSubmitTask(DetailActivity detailActivity, String orderId, double amount, PartProduct.Part part, String note, boolean flag) {
        this.activity = detailActivity;
        this.orderId = orderId;
        this.amount = amount;
        this.part = part;
        this.note = note;
        this.flag = flag;
    }

    @Override
    public final void run() {
        DetailActivity detailActivity = this.activity;
        Api.run(new ClaimSubmitRequest(detailActivity, this.orderId, this.amount, this.part, this.note),
                new PartSubmitCallback(detailActivity, this.flag));
    }
}
