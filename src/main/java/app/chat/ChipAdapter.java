/*
 * Shows a list of strings as tappable text chips whose views are built in code rather than
 * inflated. Each bind attaches a ChipClickListener carrying this adapter, the row position and
 * code 3.
 */
package app.chat;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

import listener.ChipClickListener;
import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

import java.util.List;

public final class ChipAdapter extends RecyclerAdapter {
    public final ImagePickCallback clickListener;
    public final List items;

    public ChipAdapter(List list, ImagePickCallback clickListener) {
        this.items = list;
        this.clickListener = clickListener;
    }

    @Override // recycler.RecyclerAdapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // recycler.RecyclerAdapter
    public final void onBindViewHolder(BaseViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a ChipHolder.
        ChipHolder chipHolder = (ChipHolder) holder;
        // Items must be CharSequence values such as String; any other type fails this cast.
        chipHolder.chipText.setText((CharSequence) this.items.get(position));
        // A new listener is created on every bind, so the position it captures matches the row now
        // shown in a recycled view.
        ChipClickListener chipClickListener = new ChipClickListener(this, position, 3);
        chipHolder.chipText.setOnClickListener(chipClickListener);
    }

    @Override // recycler.RecyclerAdapter
    public final BaseViewHolder onCreateViewHolder(RecyclerView recyclerView, int viewType) {
        TextView textView = new TextView(recyclerView.getContext());
        float density = recyclerView.getContext().getResources().getDisplayMetrics().density;
        // The padding is given in dp and converted to pixels. On a density of 3.0, 14dp becomes
        // 42px horizontally and 7dp becomes 21px vertically, with any fraction dropped by the int
        // cast.
        int horizontal = (int) (14.0f * density);
        int vertical = (int) (7.0f * density);
        textView.setPadding(horizontal, vertical, horizontal, vertical);
        textView.setTextColor(-16726886);
        textView.setTextSize(13.0f);
        textView.setBackgroundResource(R.drawable.bg_item_bg);
        textView.setClickable(true);
        // -2 is WRAP_CONTENT for both width and height. The 8dp end margin spaces neighbouring
        // chips.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(-2, -2);
        layoutParams.setMarginEnd((int) (density * 8.0f));
        textView.setLayoutParams(layoutParams);
        ChipHolder chipHolder = new ChipHolder(textView);
        // The field must be set here because ChipHolder's constructor leaves it null and
        // onBindViewHolder reads it.
        chipHolder.chipText = textView;
        return chipHolder;
    }
}
