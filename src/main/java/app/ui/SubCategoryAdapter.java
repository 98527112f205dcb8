/*
 * Lists the children of the top-level category chosen by selectedIndex[0] as icon-and-label rows.
 * Each row gets a ClickDispatcher carrying the sheet dialog, the consumer, the category and the
 * child. The index is read on every count and bind, so the owner switches categories by changing
 * selectedIndex[0] and notifying this adapter.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

import com.zennerix.app.model.Category;

import app.publish.CategoryPickConsumer;
import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;
import sheet.SheetDialog;

import java.util.List;
import java.util.function.BiConsumer;

/**
 * 二级分类子项适配器：按当前一级分类下子项数渲染可点子项，复用 item_icon_text 样式。
 */
public final class SubCategoryAdapter extends RecyclerAdapter {

    private final Context context;
    private final List<Category> categories;
    private final int[] selectedIndex;
    private final SheetDialog listener;
    private final BiConsumer onSelect;

    public SubCategoryAdapter(Context context, List<Category> categories, int[] selectedIndex,
                              BackDismissDialog listener, CategoryPickConsumer onSelect) {
        this.context = context;
        this.categories = categories;
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        this.onSelect = onSelect;
    }

    /**
     * categories must be non-empty and selectedIndex[0] must lie within it, or the lookup throws;
     * a category with no children gives an empty list.
     */
    @Override public int getItemCount() { return categories.get(selectedIndex[0]).children.size(); }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_icon_text, parent, false);
        IconTextViewHolder holder = new IconTextViewHolder(view);
        holder.icon = view.findViewById(R.id.ivSubIcon);
        holder.label = view.findViewById(R.id.tvLabel);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        IconTextViewHolder holder = (IconTextViewHolder) viewHolder;
        Category cat = categories.get(selectedIndex[0]);
        Category.Sub sub = cat.children.get(position);

        // 子项图标取所属一级分类的图标
        int subIconRes = Category.iconFlat(cat.id);
        // Every child of one category shows the same icon, taken from the category's id.
        holder.icon.setImageResource(subIconRes);
        holder.label.setText(sub.name);
        // Selected state and the grey label colour are reset on every bind, so no row keeps a
        // highlight after reuse.
        holder.itemView.setSelected(false);
        holder.label.setTextColor(Color.parseColor("#5B6076"));
        // cat and sub are captured at bind time, so a click reports the pair this row was last
        // bound to.
        holder.itemView.setOnClickListener(new ClickDispatcher(holder, listener, onSelect, cat, sub));
    }
}
