package app.publish;

import android.text.Editable;
import android.text.TextWatcher;

import com.zennerix.app.ui.publish.PublishActivity;

/**
 * One watcher serves several fields, chosen by kind. Every kind calls markFormChanged().
 */
public final class PublishTextWatcher implements TextWatcher {
    public final int kind;
    public final PublishActivity activity;

    public PublishTextWatcher(PublishActivity publishActivity, int i) {
        this.kind = i;
        this.activity = publishActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        int kind = this.kind;
        PublishActivity activity = this.activity;
        switch (kind) {
            case 0: {
                String[] ignored = PublishActivity.STEP_TITLES;
                activity.scheduleQuote();
                activity.markFormChanged();
                return;
            }
            case 1: {
                String[] ignored = PublishActivity.STEP_TITLES;
                activity.markFormChanged();
                activity.scheduleQuote();
                return;
            }
            case 2:
                // Shows the current length against 300, for example "42/300". The limit is not
                // enforced here.
                activity.descCountText.setText(editable.length() + "/300");
                activity.markFormChanged();
                return;
            case 3: {
                String[] ignored = PublishActivity.STEP_TITLES;
                activity.markFormChanged();
                activity.refreshSummary();
                activity.selectAmountOption(-1);
                // Each edit cancels the pending deductHintRunnable. When priceMode is "fixed" it is reposted 350 ms
                // later, so deductHintRunnable runs once typing pauses.
                activity.priceInput.removeCallbacks(activity.deductHintRunnable);
                if ("fixed".equals(activity.priceMode)) {
                    activity.priceInput.postDelayed(activity.deductHintRunnable, 350L);
                }
                return;
            }
            default: {
                String[] ignored = PublishActivity.STEP_TITLES;
                activity.markFormChanged();
                // Editing addressInput clears pickupLat/pickupLng and editing dropoffAddressInput clears dropoffLat/dropoffLng, so the next quote can fill
                // them, since it fills only zero values. This is skipped while fillingAddress is true.
                if (!activity.fillingAddress) {
                    // The fields are matched by identity against each one's Editable.
                    if (editable == activity.addressInput.getText()) {
                        activity.pickupLat = 0.0d;
                        activity.pickupLng = 0.0d;
                    } else if (editable == activity.dropoffAddressInput.getText()) {
                        activity.dropoffLat = 0.0d;
                        activity.dropoffLng = 0.0d;
                    }
                }
                activity.scheduleQuote();
                return;
            }
        }
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
