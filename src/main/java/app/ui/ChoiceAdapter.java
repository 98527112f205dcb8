/*
 * Feeds a RecyclerView with either short text chips or nearby-place rows, choosing layout, data
 * and click handling by kind. Kinds 0 to 2 come from the first constructor: source is a Context
 * for inflation, items holds the data and host holds the widget or labels. Other kinds come from
 * the second constructor: source is a JSON array of places, items is the sheet dialog and host is
 * the screen. onCreateViewHolder and onBindViewHolder branch the same way, so a holder is bound
 * only by the code for the kind that created it. Clicks are passed to listener objects with an
 * action code instead of being handled here.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import base.ActionHost;
import com.zennerix.app.R;
import app.data.request.ItemViewHolder;
import app.publish.OrderViewHolder;
import app.ui.callbacks.DialogActionListener;
import com.zennerix.app.ui.hall.GrabSettingsActivity;
import com.zennerix.app.ui.publish.PublishActivity;
import app.update.ClaimDetailClickListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;
import sheet.SheetDialog;

import java.util.List;

/** Kinds 0-2 show simple text chips; kind 3 and above show nearby place entries. */
public final class ChoiceAdapter extends RecyclerAdapter {
    /**
     * Fixed for the adapter's life, it decides how the three untyped fields below are cast, so
     * pairing a kind with the wrong constructor fails with ClassCastException.
     */
    public final int kind;
    public final Object source;
    public final Object items;
    public final Object host;

    public ChoiceAdapter(Context ctx, Object input, Object widget, int kind) {
        this.kind = kind;
        this.source = ctx;
        this.items = input;
        this.host = widget;
    }

    public ChoiceAdapter(ActionHost activity, JsonArray arr, SheetDialog d, int kind) {
        this.kind = kind;
        this.host = activity;
        this.source = arr;
        this.items = d;
    }

    /**
     * Counts from whichever field holds the data for the kind: the list for 0, the label array in
     * host for 1, the number array for 2, and the JSON array for all other kinds, negatives
     * included.
     */
    @Override
    public final int getItemCount() {
        switch (kind) {
            case 0:
                return ((List<?>) items).size();
            case 1:
                return ((String[]) host).length;
            case 2:
                return ((int[]) items).length;
            case 3:
                return ((JsonArray) source).size();
            default:
                return ((JsonArray) source).size();
        }
    }

    @Override
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // Kind 3 rows belong to GrabSettingsActivity and use ItemViewHolder. The place name goes
        // in the name view and its type in the category badge.
        if (kind == 3) {
            ItemViewHolder vh = (ItemViewHolder) holder;
            JsonObject o = ((JsonArray) source).get(position).getAsJsonObject();
            String label = o.get("name").getAsString();
            // A missing or JSON-null type falls back to a fixed label.
            String category = o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsString() : "附近";
            vh.subtitleView.setText(label);
            vh.titleView.setText(category);
            vh.titleView.setTextColor(0xFF0C8A76);
            android.graphics.drawable.GradientDrawable g = new android.graphics.drawable.GradientDrawable();
            g.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            g.setColor(0x140FA98E);
            GrabSettingsActivity activity = (GrabSettingsActivity) host;
            // Converts 8 dp to pixels with the screen density, e.g. 8 × 2.75 gives 22 px.
            g.setCornerRadius(Math.round(8 * activity.getResources().getDisplayMetrics().density));
            vh.titleView.setBackground(g);
            // Distance defaults to 0, and any value of 0 or less shows the near-current-position
            // text instead of a metre count.
            int dist = o.has("dist") && !o.get("dist").isJsonNull() ? o.get("dist").getAsInt() : 0;
            vh.detailView.setText(dist > 0? "○ 约 " + dist + " 米" : "● 当前位置附近");
            // The listener gets action code 10 together with the dialog and the tapped JSON
            // object.
            vh.itemView.setOnClickListener(new DialogActionListener(this, (SheetDialog) items, o, 10));
            return;
        }
        // Negative kinds and kinds above 3 take the PublishActivity variant. It fills the same
        // three views of the same layout through OrderViewHolder and uses a different listener
        // class that also receives the name.
        if (kind < 0 || kind > 2) {
            OrderViewHolder vh = (OrderViewHolder) holder;
            JsonObject o = ((JsonArray) source).get(position).getAsJsonObject();
            String label = o.get("name").getAsString();
            String category = o.has("type") && !o.get("type").isJsonNull() ? o.get("type").getAsString() : "附近";
            vh.dateText.setText(label);
            vh.titleText.setText(category);
            PublishActivity ctx = (PublishActivity) host;
            vh.titleText.setTextColor(0xFF00C49A);
            android.graphics.drawable.GradientDrawable g = new android.graphics.drawable.GradientDrawable();
            g.setShape(android.graphics.drawable.GradientDrawable.RECTANGLE);
            g.setColor(0x140FA98E);
            g.setCornerRadius(ctx.dpToPx(8));
            vh.titleText.setBackground(g);
            int dist = o.has("dist") && !o.get("dist").isJsonNull() ? o.get("dist").getAsInt() : 0;
            vh.priceText.setText(dist > 0? "○ 约 " + dist + " 米" : "● 当前位置附近");
            vh.itemView.setOnClickListener(new ClaimDetailClickListener(this, (SheetDialog) items, o, label, 10));
            return;
        }
        // Only kinds 0 to 2 reach here, and their holders come from createTextHolder.
        bindTextHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public final BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        if (kind == 3) {
            ItemViewHolder vh = new ItemViewHolder(android.view.LayoutInflater
                    .from((GrabSettingsActivity) host).inflate(R.layout.item_list, parent, false));
            View itemView = vh.itemView;
            vh.titleView = itemView.findViewById(R.id.tv_category);
            vh.subtitleView = itemView.findViewById(R.id.tv_name);
            vh.detailView = itemView.findViewById(R.id.tv_dist);
            return vh;
        }
        if (kind < 0 || kind > 2) {
            OrderViewHolder vh = new OrderViewHolder(android.view.LayoutInflater
                    .from((PublishActivity) host).inflate(R.layout.item_list, parent, false));
            View itemView = vh.itemView;
            vh.titleText = itemView.findViewById(R.id.tv_category);
            vh.dateText = itemView.findViewById(R.id.tv_name);
            vh.priceText = itemView.findViewById(R.id.tv_dist);
            return vh;
        }
        return createTextHolder(parent);
    }

    /**
     * Kind 0 shows list entries, kind 1 shows labels with one selected index, and kind 2 shows
     * numbers. Each click listener gets the EditText or this adapter, together with the data and
     * the holder.
     */
    public final void bindTextHolder(CategoryViewHolder holder, int position) {
        View itemView = holder.itemView;
        switch (kind) {
            case 0:
                holder.label.setText((CharSequence) ((List<?>) items).get(position));
                itemView.setOnClickListener(new DialogActionListener((EditText) host, (List<?>) items, holder, 4));
                return;
            case 1: {
                // sel[0] holds the selected position, and a row is highlighted exactly when its
                // position equals it, so -1 or any out-of-range value leaves no row selected.
                int[] sel = (int[]) items;
                boolean on = position == sel[0];
                holder.label.setText(((String[]) host)[position]);
                holder.label.setSelected(on);
                holder.label.setTextColor(Color.parseColor(on ? "#00C49A" : "#5B6076"));
                itemView.setOnClickListener(new DialogActionListener(this, sel, holder, 5));
                return;
            }
            default:
                holder.label.setText(String.valueOf(((int[]) items)[position]));
                itemView.setOnClickListener(new DialogActionListener((EditText) host, (int[]) items, holder, 6));
        }
    }

    /**
     * All three branches inflate the same small token layout from the Context stored in source,
     * which only the first constructor supplies.
     */
    public final CategoryViewHolder createTextHolder(RecyclerView parent) {
        switch (kind) {
            case 1: {
                View v = android.view.LayoutInflater
                        .from((Context) source).inflate(R.layout.item_skeleton_token_small, parent, false);
                return new CategoryViewHolder(v);
            }
            case 2: {
                View v = android.view.LayoutInflater
                        .from((Context) source).inflate(R.layout.item_skeleton_token_small, parent, false);
                return new CategoryViewHolder(v);
            }
            default: {
                View v = android.view.LayoutInflater
                        .from((Context) source).inflate(R.layout.item_skeleton_token_small, parent, false);
                return new CategoryViewHolder(v);
            }
        }
    }
}
