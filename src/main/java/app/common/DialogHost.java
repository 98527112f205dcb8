package app.common;

import android.view.View;

/** A dialog that helpers can close or look into without knowing its kind. */
public interface DialogHost {
    void dismiss();

    <T extends View> T findViewById(int id);
}
