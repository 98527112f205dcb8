/*
 * Forwards each finished edit of a verification input to VerifyActivity.onInputChanged. Only
 * afterTextChanged does any work, and every action code leads to the same call, so one watcher
 * class serves all the inputs.
 */
package app.verify;

import android.text.Editable;
import android.text.TextWatcher;

import com.zennerix.app.ui.verify.VerifyActivity;

/** Input watchers of VerifyActivity, chosen by action. */
public final class VerifyTextWatcher implements TextWatcher {
  public final VerifyActivity activity;
  public final int action;

  public VerifyTextWatcher(VerifyActivity activity, int action) {
    this.activity = activity;
    this.action = action;
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}

  @Override
  public final void afterTextChanged(Editable s) {
    switch (action) {
      case 0:
        VerifyActivity.onInputChanged(activity);
        return;
      default:
        VerifyActivity.onInputChanged(activity);
        return;
    }
  }
}
