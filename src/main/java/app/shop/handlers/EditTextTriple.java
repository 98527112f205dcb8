/*
 * Plain mutable holder grouping three EditText references, all null until assigned.
 */
package app.shop.handlers;

import android.widget.EditText;

public final class EditTextTriple {
    public EditText first; public EditText second; public EditText third;
}
