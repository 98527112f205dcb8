package app.publish;

import com.zennerix.app.data.Api;
import com.zennerix.app.ui.publish.PublishActivity;

public final class PriceGuideCallback implements Api.Cb {
    public final PublishActivity activity;

    public PriceGuideCallback(PublishActivity publishActivity) {
        this.activity = publishActivity;
    }

    @Override
    public void fail(String str) {
        PublishActivity publishActivity = activity;
        // On failure showPriceGuide receives null, unless the activity is finishing, in which case nothing is
        // called.
        if (publishActivity.isFinishing()) {
            return;
        }
        String[] ignored = PublishActivity.STEP_TITLES;
        publishActivity.showPriceGuide(null);
    }

    @Override
    public void ok(Object obj) {
        Api.PriceGuide priceGuide = (Api.PriceGuide) obj;
        PublishActivity publishActivity = activity;
        // Unlike fail, ok still calls showPriceGuide while finishing, but passes null instead of the guide.
        if (publishActivity.isFinishing()) {
            String[] ignored = PublishActivity.STEP_TITLES;
            priceGuide = null;
        } else {
            String[] ignored = PublishActivity.STEP_TITLES;
        }
        publishActivity.showPriceGuide(priceGuide);
    }
}
