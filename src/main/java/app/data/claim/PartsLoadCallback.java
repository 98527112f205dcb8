/*
 * Api callback for the parts library of one category key. The loaded list is always stored in
 * DetailActivity.partsCache under key. The dialog is re-rendered only if it is still showing and
 * the current order's cat1Id, cat2Id and serviceSubtype still build the same key, so a late reply
 * meant for another order only fills the cache.
 */
package app.data.claim;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennerix.app.data.Api;
import com.zennerix.app.model.PartProduct;
import com.zennerix.app.ui.detail.DetailActivity;

import java.util.List;

/** 配件库回调：把加载结果写入缓存，并补渲染（配件弹窗仍在显示且仍是当前订单的配件时）。 */
public final class PartsLoadCallback implements Api.Cb {

    public final DetailActivity activity;
    public final String key;
    public final Dialog dialog;

    public final LinearLayout container;
    public final PartProduct.Part[] parts;
    public final EditText nameEdit;

    public final EditText priceEdit;
    public final TextView statusView;

    public PartsLoadCallback(DetailActivity activity, String key, Dialog dialog, LinearLayout container, PartProduct.Part[] parts, EditText nameEdit, EditText priceEdit, TextView statusView) {
        this.activity = activity;
        this.key = key;
        this.dialog = dialog;
        this.container = container;
        this.parts = parts;
        this.nameEdit = nameEdit;
        this.priceEdit = priceEdit;
        this.statusView = statusView;
    }

    /**
     * Failures are ignored: nothing is cached, and the dialog keeps what it already shows.
     */
    @Override
    public final void fail(String message) {
    }

    @Override
    public final void ok(Object result) {
        // The unchecked cast assumes the API delivers a list of PartProduct; it is cached as is,
        // without copying.
        List<PartProduct> products = (List<PartProduct>) result;
        DetailActivity.partsCache.put(this.key, products);
        if (this.dialog.isShowing() && this.key.equals(
                DetailActivity.buildCacheKey(this.activity.order.cat1Id, this.activity.order.cat2Id, this.activity.order.serviceSubtype))) {
            this.activity.renderParts(this.container, this.parts, this.nameEdit, this.priceEdit, this.statusView);
        }
    }
}
