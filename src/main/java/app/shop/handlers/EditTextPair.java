/*
 * Plain mutable holder grouping two EditText references, both null until assigned.
 */
package app.shop.handlers;

import android.widget.EditText;

public final class EditTextPair {
    public EditText first; public EditText second;
}
