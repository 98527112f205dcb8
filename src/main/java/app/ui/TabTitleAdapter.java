/*
 * Renders one text tab per entry, with the count taken from items and the text from titles. The
 * first tab is greyed when blocked and the selected tab is enlarged. Taps go to a TabClickListener
 * that shares the same selection, flag, toggle and list.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;

// ── 标签标题列表适配器 ──

/**
 * 标签标题适配器。
 * 渲染单行可点击的文字标签，选中项高亮。
 */
public final class TabTitleAdapter extends RecyclerAdapter {

    private final Context context;
    private final String[] titles;
    private final int[] items;           // 条目数取其长度
    private final int[] selected;
    private final int toggle;
    private final int[] arbitrationFlag;
    private final RecyclerView recyclerView;

    public TabTitleAdapter(Context context, String[] titles, int[] flag, int toggle,
                           int[] selected, RecyclerView rv, int[] items) {
        this.context = context;
        this.titles = titles;
        this.arbitrationFlag = flag;
        this.toggle = toggle;
        this.selected = selected;
        this.recyclerView = rv;
        this.items = items;
    }

    /**
     * titles must be at least as long as items, because titles[position] is read for every counted
     * row.
     */
    @Override public int getItemCount() { return items.length; }

    @Override
    public void onBindViewHolder(BaseViewHolder vh, int position) {
        TextViewHolder holder = (TextViewHolder) vh;

        holder.label.setText(titles[position]);

        // 首项不可选时置灰
        boolean plaintiffBlocked = (position == 0 && arbitrationFlag[0] == 0 && toggle == 30);
        // Blocked means position 0 with arbitrationFlag[0] at 0 and toggle at 30; the tab stays
        // tappable at 0.3 alpha, and TabClickListener redirects such taps to 1.
        holder.label.setAlpha(plaintiffBlocked ? 0.3f : 1.0f);

        // 高亮选中项
        TextView tv = holder.label;
        // The flag and the selection are read at bind, so a change to either needs
        // notifyDataSetChanged before it shows.
        tv.setTextColor(Color.parseColor(position == selected[0] ? "#1A1D29" : "#C0C4D4"));
        tv.setTextSize(position == selected[0] ? 20 : 15);

        holder.itemView.setOnClickListener(new TabClickListener(this, selected, holder,
                arbitrationFlag, toggle, recyclerView));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_tab, parent, false);
        return new TextViewHolder(view);
    }
}
