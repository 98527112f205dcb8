/*
 * Renders OptionItem rows for a sheet dialog, each with an icon or title text, a subtitle and an
 * optional badge, and passes clicks to DialogActionListener along with the dialog and the caller's
 * consumer. Each bind sets every view's content and visibility explicitly, because recycled
 * holders keep whatever the previous item left.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennerix.app.R;

import recycler.BaseViewHolder;
import recycler.RecyclerAdapter;
import app.ui.callbacks.DialogActionListener;
import sheet.SheetDialog;

import java.util.List;
import java.util.function.Consumer;

// ── 通用图标行适配器 ──

/** 通用图标行适配器：图标或文字、副标题与角标 */
public final class IconItemAdapter extends RecyclerAdapter {

    private final Context context;
    private final List<OptionItem> items;
    private final SheetDialog listener;
    private final Consumer<OptionItem> onClick;

    /**
     * The list is held by reference, so later changes appear after the owner notifies the adapter.
     */
    public IconItemAdapter(Context context, List<OptionItem> items, BackDismissDialog listener, Consumer<OptionItem> onClick) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.onClick = onClick;
    }

    @Override public int getItemCount() { return items.size(); }

    @Override
    public BaseViewHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_share_channel, parent, false);
        ChannelViewHolder holder = new ChannelViewHolder(view);
        holder.container = view.findViewById(R.id.llContainer);
        holder.icon = view.findViewById(R.id.ivIcon);
        holder.title = view.findViewById(R.id.tvTitle);
        holder.subtitle = view.findViewById(R.id.tvSubtitle);
        holder.badge = view.findViewById(R.id.tvBadge);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        ChannelViewHolder holder = (ChannelViewHolder) viewHolder;
        OptionItem item = items.get(position);

        // 推断图标资源（如果未直接指定）
        int iconRes = item.iconRes;
        // An iconRes of 0 means none was set, so the icon is looked up from the title; a 0 result
        // still means no icon.
        if (iconRes == 0) {
            String title = item.title;
            iconRes = ViewStyler.iconForLabel(title);
        }

        // 判断是否应隐藏图标区域（无图标且标题为空/仅全角空格）
        boolean hideAll = (item.title == null || item.title.trim().isEmpty() || "\u3000".equals(item.title)) && iconRes == 0;

        // 内容
        holder.icon.setImageDrawable(null);
        // The icon drawable was just cleared, so a recycled holder never shows its previous item's
        // image, even in the text and placeholder cases.
        TextView titleView = holder.title;
        ImageView iconView = holder.icon;
        View container = holder.container;
        // hideAll is computed after the icon lookup, so a title that maps to an icon never becomes
        // a placeholder. A title of one full-width space counts as empty because trim() keeps it.
        // Icon rows blank the title even when the item has one.
        if (iconRes != 0) {
            // 有图标：纯图标
            container.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
            titleView.setText("");
            iconView.setImageResource(iconRes);
        } else if (hideAll) {
            // 无图标 + 空标题（占位项）：隐藏容器和图标，标题显式清空，避免 RecyclerView 复用时 stale
            container.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
            titleView.setText("");
        } else {
            // 无图标 + 有文字：保持可见，显示文字
            container.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.GONE);
            titleView.setText(item.title);
        }
        // The subtitle is written in all three cases, and a null subtitle shows as empty text.
        holder.subtitle.setText(item.subtitle);

        // 徽章
        if (item.badge == null) {
            holder.badge.setVisibility(View.GONE);
        } else {
            // Any non-null badge, even an empty string, makes the badge visible.
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setText(item.badge);
        }

        // 点击交由调用方处理
        holder.itemView.setOnClickListener(new DialogActionListener(listener, onClick, holder, 7));
    }
}
