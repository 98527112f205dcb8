/*
 * Abstract ConstraintLayout base that also implements ThemedView; subclasses pass the context and
 * attributes straight to the ConstraintLayout constructor.
 */
package app.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.util.ThemedView;

import androidx.constraintlayout.widget.ConstraintLayout;

public abstract class BaseConstraintLayout extends ConstraintLayout implements ThemedView {
    public static final int defaultStyle = 0;

    protected BaseConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
