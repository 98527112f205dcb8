package sheet;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.common.DialogHost;

/** The app's bottom sheet: Material's BottomSheetDialog with its behavior at hand. */
public class SheetDialog extends BottomSheetDialog implements DialogHost {
    /** Null until ensureBehavior() has run. */
    public BottomSheetBehavior behavior;

    public SheetDialog(Context context) {
        super(context);
    }

    public final void ensureBehavior() {
        behavior = getBehavior();
    }
}
