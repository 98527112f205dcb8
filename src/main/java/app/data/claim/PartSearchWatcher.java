/*
 * Live filter for the parts picker, which rebuilds container after each edit of the search field.
 * A non-empty query lists matching non-consumable parts from productList, separated by dividers
 * and capped at 60 rows, then appends a manual-entry row. An empty query rebinds the product in
 * products[0]; if that slot is null, it shows a no-parts hint plus the manual-entry row instead.
 * Every row is built by a DetailActivity helper that receives the same parts array and the same
 * name, price and status views.
 */
package app.data.claim;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.R;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.List;

/** 配件搜索输入监听：按 query 过滤并刷新结果列表（最多 60 条）。 */
public final class PartSearchWatcher implements TextWatcher {

    public final DetailActivity activity;
    /**
     * Only slot 0 is read: the product to bind again when the query is cleared.
     */
    public final PartProduct[] products;
    public final LinearLayout container;
    public final PartProduct.Part[] parts;

    public final EditText nameEdit;
    public final EditText priceEdit;
    public final TextView statusView;
    /**
     * Raw list searched on every keystroke; each element is cast to PartProduct and its parts to
     * PartProduct.Part.
     */
    public final List productList;

    public PartSearchWatcher(DetailActivity activity, PartProduct[] products, LinearLayout container, PartProduct.Part[] parts, EditText nameEdit, EditText priceEdit, TextView statusView, List productList) {
        this.activity = activity;
        this.products = products;
        this.container = container;
        this.parts = parts;
        this.nameEdit = nameEdit;
        this.priceEdit = priceEdit;
        this.statusView = statusView;
        this.productList = productList;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String query;
        // A null Editable counts as an empty query, so it takes the rebind branch.
        if (s == null) {
            query = "";
        } else {
            query = s.toString().trim();
        }

        if (!query.isEmpty()) {
            this.container.removeAllViews();
            // Matching is a case-insensitive substring test on a haystack made of part name, spec
            // and product name. For example, the query "Pipe" matches a part named "pvc pipe" in
            // any product.
            String lower = query.toLowerCase();

            int rendered = 0;
            int i = 0;
            while (i < this.productList.size()) {
                PartProduct p = (PartProduct) this.productList.get(i);
                if (p.parts != null) {
                    int j = 0;
                    while (j < p.parts.size()) {
                        PartProduct.Part pt = (PartProduct.Part) p.parts.get(j);
                        // Consumable parts never appear in search results.
                        if (!pt.consumable) {
                            // A null spec becomes an empty string, so the word "null" never enters
                            // the haystack.
                            String hay = (pt.name + " " + (pt.spec == null ? "" : pt.spec) + " " + p.name).toLowerCase();
                            if (hay.contains(lower)) {
                                rendered++;
                                // Dividers go only between rows, so the first match gets none.
                                if (rendered > 1) {
                                    this.activity.addDivider(this.container);
                                }
                                this.activity.addPartRow(this.container, pt, p.name, this.parts, this.nameEdit, this.priceEdit, this.statusView);
                                // This break leaves only the parts loop. The matching check after
                                // that loop stops the product loop too, so at most 60 rows are
                                // added.
                                if (rendered >= 60) {
                                    break;
                                }
                            }
                        }
                        j++;
                    }
                }
                if (rendered >= 60) {
                    break;
                }
                i++;
            }

            // When nothing matches, a hint is added. The manual-entry row below is appended
            // whether or not there were matches.
            if (rendered == 0) {
                TextView hint = new TextView(this.activity);
                hint.setText("未找到匹配配件，可切换至「其他配件」手动填写");
                hint.setTextSize(12.0f);
                hint.setTextColor(this.activity.getColor(R.color.textSecondary));
                hint.setPadding(0, this.activity.dpToPx(12.0f), 0, this.activity.dpToPx(8.0f));
                this.container.addView(hint);
            }
            this.activity.addManualEntryRow(this.container, this.parts, this.nameEdit, this.priceEdit, this.statusView);
        } else {
            // Clearing the query hands the grouped view for products[0] to bindProduct instead of
            // clearing the container here.
            PartProduct product = this.products[0];
            if (product != null) {
                this.activity.bindProduct(product, this.container, this.parts, this.nameEdit, this.priceEdit, this.statusView);
            } else {
                this.container.removeAllViews();
                TextView noProductHint = new TextView(this.activity);
                noProductHint.setText("当前服务暂无可选配件组，可选择「其他配件」手动填写");
                noProductHint.setTextSize(12.0f);
                noProductHint.setTextColor(this.activity.getColor(R.color.textSecondary));
                noProductHint.setPadding(0, this.activity.dpToPx(12.0f), 0, this.activity.dpToPx(8.0f));
                this.container.addView(noProductHint);
                this.activity.addManualEntryRow(this.container, this.parts, this.nameEdit, this.priceEdit, this.statusView);
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
