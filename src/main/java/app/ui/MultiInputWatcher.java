/*
 * Watches text fields in one of two roles chosen by mode. Mode 0, built by the list constructor,
 * checks a typed amount against a parallel list of preset prices, highlights matching preset chips
 * and rewrites a confirm label. Every other mode hides label on any change and moves focus through
 * a row of single-character boxes the same way CodeInputWatcher does.
 */
package app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zennerix.app.R;

import java.util.ArrayList;
import java.util.List;

public final class MultiInputWatcher implements TextWatcher {
    public final int mode;
    public final Object inputs;
    public final Object prices;
    public final TextView label;

    public MultiInputWatcher(Object prices, TextView label, EditText[] inputs, int mode) {
        this.mode = mode;
        this.prices = prices;
        this.label = label;
        this.inputs = inputs;
    }

    /**
     * presets and prices are parallel lists: chip i matches amount i, so prices needs at least as
     * many entries as presets.
     */
    public MultiInputWatcher(ArrayList<TextView> presets, ArrayList<Double> prices, TextView price) {
        this.mode = 0;
        this.inputs = presets;
        this.prices = prices;
        this.label = price;
    }

    @Override public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    /**
     * Mode 0 leaves the label alone here because afterTextChanged rewrites it.
     */
    @Override public final void onTextChanged(CharSequence sequence, int start, int before, int count) {
        switch (mode) {
            case 0:
                break;
            case 1:
                label.setVisibility(View.GONE);
                break;
            case 2:
                label.setVisibility(View.GONE);
                break;
            default:
                label.setVisibility(View.GONE);
                break;
        }
    }

    @Override public final void afterTextChanged(Editable editable) {
        switch (mode) {
            case 0: {
                // Highlight the preset matching the typed amount and update the confirm label.
                String text = editable.toString();
                // value stays null for empty or unparseable text and for amounts outside (0,
                // 99999]. NaN parses but also fails the range check.
                Double value = null;
                try {
                    double parsed = Double.parseDouble(text);
                    if (parsed > 0 && parsed <= 99999) value = parsed;
                } catch (Exception ignored) {
                }
                for (int i = 0; i < ((List<?>) inputs).size(); i++) {
                    // Matching uses a 0.001 tolerance, so typing 50 highlights the preset stored
                    // as 50.0, while 50.01 highlights none.
                    boolean hit = value != null
                            && Math.abs(value - ((List<Double>) prices).get(i)) < 0.001;
                    TextView p = (TextView) ((List<?>) inputs).get(i);
                    p.setTextColor(Color.parseColor(hit ? "#00C49A" : "#5B6076"));
                    p.setBackgroundResource(hit ? R.drawable.bg_chip_selected : R.drawable.bg_chip_idle);
                    p.setTypeface(null, hit ? Typeface.BOLD : Typeface.NORMAL);
                }
                // Accepted amounts below 1 still count as invalid: 0.5 parses and is in range, but
                // it shows the invalid-amount text dimmed to 45% alpha.
                boolean ok = value != null && value >= 1;
                label.setText(ok ? "改价 ¥" + MoneyFormat.format(value) + " 并继续" : "请输入有效金额");
                label.setAlpha(ok ? 1f : 0.45f);
                return;
            }
            case 1:
                // Same focus walk as CodeInputWatcher, so inputs must be an EditText array of at
                // least six boxes.
                if (editable.length() != 1) return;
                for (int i = 0; i < 5; i++)
                    if (((EditText[]) inputs)[i].getText().length() == 1 && ((EditText[]) inputs)[i + 1].getText().length() == 0) {
                        ((EditText[]) inputs)[i + 1].requestFocus();
                        break;
                    }
                return;
            case 2: {
                if (editable.length() != 1) return;
                for (int i = 0; i < 5; i++)
                    if (((EditText[]) inputs)[i].getText().length() == 1 && ((EditText[]) inputs)[i + 1].getText().length() == 0) {
                        ((EditText[]) inputs)[i + 1].requestFocus();
                        break;
                    }
                return;
            }
            default:
                if (editable.length() != 1) return;
                for (int i = 0; i < 5; i++)
                    if (((EditText[]) inputs)[i].getText().length() == 1 && ((EditText[]) inputs)[i + 1].getText().length() == 0) {
                        ((EditText[]) inputs)[i + 1].requestFocus();
                        break;
                    }
        }
    }
}
