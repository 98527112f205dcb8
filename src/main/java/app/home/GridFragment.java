/*
 * Builds the home page entirely in code. A scroll view holds a title, a two-label role rail and a
 * grid of category cells, four per row. onCreateView creates the views and stores the rail and
 * grid in fields. onViewCreated posts a UiActionTask for the rail, binds the cached categories,
 * then refreshes them from the server and rebinds. Tapping a cell opens the category dialog, and
 * the pick is handled by CategoryPickConsumer with this fragment.
 */
package app.home;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennerix.app.data.Api;
import com.zennerix.app.data.Categories;
import com.zennerix.app.model.Category;

import java.util.List;

import app.data.request.TabStyleTask;
import app.publish.CategoryPickConsumer;
import app.ui.DialogHelper;
import app.update.AppVersionTips;
import app.update.UiActionTask;

/** 首页：用户/师傅身份切换条 + 服务分类宫格，选分类后进入发布。 */
public class GridFragment extends Fragment {
    /**
     * These fields are null until onCreateView runs, and bindGrid relies on grid having been
     * created.
     */
    public FrameLayout roleRail;
    public View rolePane;
    public TextView userTab;
    public TextView workerTab;
    public LinearLayout grid;

    /**
     * Converts dp to pixels with rounding; for example, 16 dp at density 2.75 gives 44 px.
     */
    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context ctx = requireContext();
        ScrollView scroll = new ScrollView(ctx);
        scroll.setBackgroundColor(0xfff5f6fa);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(40), dp(16), dp(24));
        scroll.addView(root);

        TextView title = new TextView(ctx);
        title.setText("找师傅 · 发需求");
        title.setTextSize(22);
        title.setTypeface(null, Typeface.BOLD);
        title.setTextColor(0xff13201f);
        root.addView(title);
        TextView sub = new TextView(ctx);
        sub.setText("选择服务类型，附近师傅报价接单");
        sub.setTextSize(13);
        sub.setTextColor(0xff5f677a);
        sub.setPadding(0, dp(4), 0, dp(14));
        root.addView(sub);

        roleRail = new FrameLayout(ctx);
        roleRail.setBackgroundColor(0xffe6ebf0);
        roleRail.setPadding(dp(4), dp(4), dp(4), dp(4));
        rolePane = new View(ctx);
        rolePane.setBackgroundColor(0xffffffff);
        // The pane starts zero-wide and full-height. It is added before the labels, so the
        // FrameLayout draws it underneath them.
        roleRail.addView(rolePane, new FrameLayout.LayoutParams(0, -1));
        LinearLayout labels = new LinearLayout(ctx);
        userTab = roleLabel(ctx, "我是用户");
        workerTab = roleLabel(ctx, "我是师傅");
        // Equal weights with zero width split the rail into two halves.
        labels.addView(userTab, new LinearLayout.LayoutParams(0, -1, 1));
        labels.addView(workerTab, new LinearLayout.LayoutParams(0, -1, 1));
        roleRail.addView(labels, new FrameLayout.LayoutParams(-1, -1));
        // Only the worker label has a click listener, and it shows a version tip instead of moving
        // the pane.
        workerTab.setOnClickListener(v -> AppVersionTips.showVersionTip(requireActivity(), "worker"));
        // The rail is fixed at 44 dp tall and spans the full width.
        root.addView(roleRail, new LinearLayout.LayoutParams(-1, dp(44)));

        grid = new LinearLayout(ctx);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(-1, -2);
        glp.topMargin = dp(16);
        root.addView(grid, glp);
        return scroll;
    }

    private TextView roleLabel(Context ctx, String text) {
        TextView tv = new TextView(ctx);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(14);
        return tv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // post defers the task until after the rail has been laid out, so its measured size is
        // available.
        roleRail.post(new UiActionTask(this, roleRail, rolePane, new TabStyleTask(userTab, workerTab, 0), 4));
        // Binds the cached list immediately, so the grid is filled while the refresh is in flight.
        bindGrid(Categories.get());
        Categories.refresh(new Api.Cb<List<Category>>() {
            @Override
            public void ok(List<Category> list) {
                // Skips rebinding if the fragment was detached or its view destroyed before the
                // callback arrived; it reads Categories.get() rather than the list passed in.
                if (isAdded() && getView() != null) bindGrid(Categories.get());
            }

            @Override
            public void fail(String msg) {
            }
        });
    }

    /** 每行 4 个分类；点击后打开二级分类面板。 */
    public final void bindGrid(List<Category> categories) {
        // Clears old rows first, so repeated binds do not stack duplicates.
        grid.removeAllViews();
        // A null list leaves the grid empty.
        if (categories == null) return;
        LinearLayout row = null;
        for (int i = 0; i < categories.size(); i++) {
            // Starts a new row at every multiple of four; six categories open rows at i = 0 and i
            // = 4.
            if (i % 4 == 0) {
                row = new LinearLayout(requireContext());
                grid.addView(row, new LinearLayout.LayoutParams(-1, -2));
            }
            row.addView(cell(categories, categories.get(i)), new LinearLayout.LayoutParams(0, -2, 1));
        }
        // Pads the last row with blank weight-1 views. For six items, rest is 2, so two fillers
        // keep each real cell at a quarter of the width.
        int rest = categories.size() % 4;
        if (row != null && rest != 0) {
            for (int i = rest; i < 4; i++) row.addView(new View(requireContext()), new LinearLayout.LayoutParams(0, 1, 1));
        }
    }

    private View cell(final List<Category> categories, final Category c) {
        Context ctx = requireContext();
        LinearLayout cell = new LinearLayout(ctx);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setPadding(0, dp(10), 0, dp(10));
        ImageView icon = new ImageView(ctx);
        icon.setImageResource(Category.iconLinear(c.id));
        cell.addView(icon, new LinearLayout.LayoutParams(dp(44), dp(44)));
        TextView name = new TextView(ctx);
        name.setText(c.name);
        name.setTextSize(13);
        name.setTextColor(0xff13201f);
        name.setGravity(Gravity.CENTER);
        name.setPadding(0, dp(6), 0, 0);
        cell.addView(name);
        // Passes the full list and the tapped id to the dialog, and the chosen result goes to
        // CategoryPickConsumer with this fragment.
        cell.setOnClickListener(v -> DialogHelper.showCategoryDialog(requireContext(), categories, c.id, new CategoryPickConsumer(2, this)));
        return cell;
    }
}
