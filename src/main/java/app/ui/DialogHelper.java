/*
 * Builds and shows the app's dialogs: amount, price and search input sheets, an icon list, info
 * and confirm modals, a category picker, a face-recognition consent prompt and a price-adjust
 * dialog. Each builder inflates a layout, fills its views, and attaches listener objects that
 * carry the dialog, the input views and the caller's callback. It then sizes the window and shows
 * the dialog. BackDismissDialog builders call showKeyboardFor and trackDialog before show(), so
 * the static currentDialog points at the latest tracked dialog. categoryDialog separately
 * remembers the open category picker so a second one is not stacked on it. dpToPx, formatPrice,
 * applyTitle and applyStatusStyle are shared helpers used by the builders.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.publish.CategoryPickConsumer;
import app.ui.callbacks.DialogActionListener;
import app.update.DismissClick;
import app.update.ClearDialogReferencesListener;
import app.update.TextCopyClickListener;

import com.zennerix.app.R;
import com.zennerix.app.data.Prefs;
import com.zennerix.app.model.Category;
import com.zennerix.app.ui.publish.PublishActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 通用弹窗辅助类
 */
public abstract class DialogHelper {

    /**
     * Weak so that this static field does not keep a dialog, or the context it holds, alive.
     * trackDialog overwrites it each time it is called, so it only ever refers to the most
     * recently tracked dialog.
     */
    public static WeakReference currentDialog = new WeakReference(null);
    // 分类弹窗单开：已有分类弹窗在显示时不再重复打开
    public static WeakReference categoryDialog = new WeakReference(null);

    // 金额输入弹窗，带快捷金额网格
    public static void showAmountDialog(androidx.appcompat.app.AppCompatActivity activity, String title, String confirmText, Consumer callback) {
        BackDismissDialog dialog = new BackDismissDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_amount_input, null);
        applyTitle((TextView) view.findViewById(R.id.searchDialogTitle), title);
        EditText editText = view.findViewById(R.id.amountEdit);
        // Five presets to match the five-column grid set up below, so they fill exactly one row.
        int[] presets = {50, 100, 200, 500, 1000};
        RecyclerView presetList = view.findViewById(R.id.amountPresets);
        presetList.setLayoutManager(new GridLayoutManager(activity, 5));
        presetList.setAdapter(new ChoiceAdapter(activity, presets, editText, 2));
        // The listener is given the field, the dialog and the callback. showSearchDialog uses a
        // constructor with a different argument order.
        view.findViewById(R.id.modalConfirm).setOnClickListener(new InputClickListener(editText, dialog, callback));
        ((TextView) view.findViewById(R.id.modalConfirm)).setText(confirmText);
        dialog.setContentView(view);
        // Soft-input mode and the show/dismiss listeners are set before show(), so they are
        // already in place when the dialog first appears.
        showKeyboardFor(dialog, editText);
        trackDialog(dialog, false);
        dialog.show();
    }

    /**
     * Math.round gives the nearest pixel: 12 dp gives 24 px at density 2.0 and 33 px at 2.75.
     */
    public static int dpToPx(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round((float) value * density);
    }

    /**
     * A title gets an icon only when CategoryIcons.emojiResFor finds a resource (non-zero). In
     * that case the icon text form is used and the icon is applied at size 19; otherwise the plain
     * text form is used. A null view is skipped.
     */
    public static void applyTitle(TextView titleView, String text) {
        if (titleView == null) return;
        int res = CategoryIcons.emojiResFor(text);
        titleView.setText(res != 0 ? CategoryIcons.iconText(text) : CategoryIcons.plainText(text));
        if (res != 0) {
            CategoryIcons.applyIcon(titleView, res, 19);
        }
    }

    /**
     * The badge ends in one of four states: success background with no text, neutral background
     * with no text, hidden, or a centred foreground icon on the circle background. status must not
     * be null, because trim() is called on it.
     */
    public static void applyStatusStyle(TextView badgeView, String status) {
        if (badgeView == null) return;
        // Trimmed so that surrounding whitespace does not stop the token from matching.
        String token = status.trim();
        if ("\uD83D\uDFE2".equals(token) || "\uD83D\uDFE1".equals(token)) {
            badgeView.setText("");
            badgeView.setBackgroundResource(R.drawable.bg_modal_status_success);
            return;
        }
        if ("\u26AA".equals(token) || "\u26AA".equals(token) || "\u26AB".equals(token)) {
            badgeView.setText("");
            badgeView.setBackgroundResource(R.drawable.bg_modal_status_neutral);
            return;
        }
        // Clears compound drawables left over from an earlier use of the same view before the icon
        // lookup.
        badgeView.setCompoundDrawables(null, null, null, null);
        int emojiRes = CategoryIcons.iconResFor(token);
        // No icon for the token: the badge is set to GONE, so it takes no space in the layout.
        if (emojiRes == 0) {
            badgeView.setBackgroundResource(R.drawable.bg_modal_status_circle);
            badgeView.setText("");
            badgeView.setVisibility(View.GONE);
            return;
        }
        if (emojiRes != 0) {
            badgeView.setBackgroundResource(R.drawable.bg_modal_status_circle);
            if (emojiRes != 0) {
                badgeView.setText("");
                badgeView.setCompoundDrawables(null, null, null, null);
                Drawable icon = androidx.appcompat.content.res.AppCompatResources.getDrawable(badgeView.getContext(), emojiRes);
                if (icon != null) {
                    // The drawable gets a fixed square size from CategoryIcons.toPx(44) and is
                    // drawn centred as the view's foreground, not beside the text.
                    int iconSize = CategoryIcons.toPx(badgeView.getContext(), 44);
                    icon.setBounds(0, 0, iconSize, iconSize);
                    badgeView.setForegroundGravity(Gravity.CENTER);
                    badgeView.setForeground(icon);
                }
            }
        }
    }

    /**
     * A single-button modal. The cancel button is hidden, and the confirm button is labelled and
     * given a DismissClick with mode 3.
     */
    public static void showInfoDialog(Context context, String status, String title, String desc) {
        Dialog dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_modal, null);

        View statusView = root.findViewById(R.id.modalStatus);
        // The instanceof check skips status styling if the layout's status view is not a TextView.
        if (statusView instanceof TextView) applyStatusStyle((TextView) statusView, status);

        TextView titleView = root.findViewById(R.id.modalTitle);
        titleView.setText(CategoryIcons.plainText(title));

        TextView descView = root.findViewById(R.id.modalDesc);
        descView.setText(CategoryIcons.plainText(desc));

        root.findViewById(R.id.modalCancel).setVisibility(View.GONE);

        TextView confirmView = root.findViewById(R.id.modalConfirm);
        confirmView.setText("知道了");
        confirmView.setOnClickListener(new DismissClick(dialog, 3));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
            // is visible.
            window.setBackgroundDrawable(new ColorDrawable(0));
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Width is capped at toPx(336) but keeps toPx(56) of total margin on narrow screens.
            // For example, if 336 converts to 1008 px and 56 to 168 px on a 1080 px-wide screen,
            // the width is min(1008, 912) = 912 px.
            int dialogWidth = Math.min(CategoryIcons.toPx(context, 336.0F), screenWidth - CategoryIcons.toPx(context, 56.0F));
            // -2 is WRAP_CONTENT, so the height follows the content.
            window.setLayout(dialogWidth, -2);
        }
        dialog.show();
    }

    public static void showConfirmDialog(Context context, String status, String title, String desc, String confirmText, boolean isPrimary, Runnable onConfirm) {
        // A null cancelText leaves the layout's own cancel label unchanged.
        showTwoButtonDialog(context, status, title, desc, confirmText, null, isPrimary, onConfirm);
    }

    public static void showTwoButtonDialog(Context context, String status, String title, String desc, String confirmText, String cancelText, boolean isPrimary, Runnable onConfirm) {
        Dialog dialog = new Dialog(context);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_modal, null);

        View statusView = root.findViewById(R.id.modalStatus);
        if (statusView instanceof TextView) applyStatusStyle((TextView) statusView, status);

        TextView titleView = root.findViewById(R.id.modalTitle);
        titleView.setText(CategoryIcons.plainText(title));

        TextView descView = root.findViewById(R.id.modalDesc);
        // A null desc hides the description view entirely instead of showing an empty line.
        if (desc == null) descView.setVisibility(View.GONE);
        else descView.setText(CategoryIcons.plainText(desc));

        TextView confirmView = root.findViewById(R.id.modalConfirm);
        confirmView.setText(confirmText);
        // isPrimary picks the primary button background; false gives the danger style.
        confirmView.setBackgroundResource(isPrimary ? R.drawable.bg_modal_btn_primary : R.drawable.bg_modal_btn_danger);

        TextView cancelView = root.findViewById(R.id.modalCancel);
        if (cancelText != null) cancelView.setText(cancelText);

        // Cancel gets no runnable and mode 0; confirm carries onConfirm with mode 1.
        cancelView.setOnClickListener(new DialogButtonListener(dialog, null, 0));
        confirmView.setOnClickListener(new DialogButtonListener(dialog, onConfirm, 1));

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            // Same width rule as showInfoDialog: at most toPx(336), and at least toPx(56) narrower
            // than the screen.
            int dialogWidth = Math.min(CategoryIcons.toPx(context, 336.0F), screenWidth - CategoryIcons.toPx(context, 56.0F));
            window.setLayout(dialogWidth, -2);
        }
        dialog.show();
    }

    public static void showSearchDialog(Context context, String title, String hint, String text, List items, Consumer callback) {
        BackDismissDialog dialog = new BackDismissDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_search, null);

        TextView dialogTitle = view.findViewById(R.id.searchDialogTitle);
        applyTitle(dialogTitle, title);

        EditText editText = view.findViewById(R.id.searchEdit);
        editText.setHint(hint);
        if (text != null) editText.setText(text);

        RecyclerView recyclerView = view.findViewById(R.id.searchSuggestions);
        // Orientation 0 is horizontal, so suggestions scroll sideways in one row.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 0, false));
        // With no items, no adapter is set and the "suggestions" label is hidden, leaving only the
        // input field.
        if (items != null && !items.isEmpty()) {
            recyclerView.setAdapter(new ChoiceAdapter(context, items, editText, 0));
        } else {
            View suggestLabel = view.findViewById(R.id.searchSuggestLabel);
            suggestLabel.setVisibility(View.GONE);
        }

        View confirmBtn = view.findViewById(R.id.modalConfirm);
        confirmBtn.setOnClickListener(new InputClickListener(dialog, callback, editText));

        dialog.setContentView(view);
        showKeyboardFor(dialog, editText);
        trackDialog(dialog, false);
        dialog.show();
    }

    /**
     * Mode 20 is SOFT_INPUT_STATE_VISIBLE (4) plus SOFT_INPUT_ADJUST_RESIZE (16). The keyboard
     * opens with the dialog and the window resizes above it. Requesting focus gives the keyboard
     * its target field.
     */
    public static void showKeyboardFor(BackDismissDialog dialog, final EditText editText) {
        if (dialog.getWindow() != null) {
            dialog.getWindow().setSoftInputMode(20);
        }
        editText.requestFocus();
    }

    /**
     * Dialog holds one dismiss listener and one show listener, so these calls replace any set
     * earlier. A caller needing its own listeners would have to set them after this call.
     */
    public static void trackDialog(BackDismissDialog dialog, boolean retryTwice) {
        currentDialog = new WeakReference(dialog);
        dialog.setOnDismissListener(new ClearDialogReferencesListener(1, dialog));
        dialog.setOnShowListener(new SheetShowListener(retryTwice));
    }

    /**
     * items must not be null, because its size sets the list height. A null hint hides the hint
     * view, and the close button is wired only if the layout has one.
     */
    public static void showListDialog(Context context, String title, String hint, List items, Consumer callback) {
        BackDismissDialog dialog = new BackDismissDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_icon_list, null);

        TextView listTitle = view.findViewById(R.id.searchDialogTitle);
        applyTitle(listTitle, title);

        View btnClose = view.findViewById(R.id.iconListClose);
        if (btnClose != null) {
            btnClose.setOnClickListener(new DismissClick(dialog, 5));
        }

        TextView iconListHint = view.findViewById(R.id.iconListHint);
        if (hint == null) {
            iconListHint.setVisibility(View.GONE);
        } else {
            iconListHint.setText(hint);
        }

        RecyclerView recyclerView = view.findViewById(R.id.rvIconList);
        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        int maxHeight = (int) ((float) screenHeight * 0.55f);
        float density = context.getResources().getDisplayMetrics().density;
        int itemHeightPx = (int) (density * 72.0f);
        // The list is sized to fit its rows, with a cap. For example, at density 3 on a 2400 px
        // screen: the cap is 1320 px and a row is 216 px. Five items give 1080 + 24 = 1104 px; ten
        // items give 2184 px, which is capped to 1320 px and scrolls. An empty list still reserves
        // one row.
        int listHeightPx = Math.max(1, items.size()) * itemHeightPx + (int) ((float) 8 * density);
        int targetHeight = Math.min(maxHeight, listHeightPx);
        recyclerView.getLayoutParams().height = targetHeight;

        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(new IconItemAdapter(context, items, dialog, callback));

        dialog.setContentView(view);
        trackDialog(dialog, false);
        dialog.show();
    }

    public static void showFaceConsentDialog(Context context, Runnable onAgree) {
        // 已授权过：直接放行
        if (Prefs.get().isFaceConsent()) {
            onAgree.run();
            return;
        }
        // 人脸识别授权说明：告知用途与处理方式，同意后才开始核验
        String message = "我们将使用相机采集您的人脸信息，用于本次师傅身份核验"
                + "（上线开工 / 随机抽检），以确认是本人操作。\n\n"
                + "· 不上传视频，不生成、不存储人脸特征模板；\n"
                + "· 核验照片仅用于当次身份比对，用后立即删除，不用于其他目的；\n"
                + "\n"
                + "您可以拒绝。拒绝后本次核验将无法完成（不影响账号其他功能）。详细规则见《隐私政策》中的人脸识别条款。";
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        builder.setTitle("人脸识别授权");
        builder.setMessage(message);
        // Not cancelable, so back and outside taps do nothing and the user has to choose one of
        // the three buttons.
        builder.setCancelable(false);
        // 中立按钮：查看隐私政策
        DialogClickListener privacyListener = new DialogClickListener(context, 0);
        builder.setNeutralButton("查看隐私政策", privacyListener);
        builder.setNegativeButton("拒绝", new DialogClickListener(context, 1));
        // Only the positive button receives onAgree; the neutral and negative buttons get
        // DialogClickListener with modes 0 and 1.
        builder.setPositiveButton("同意并开始核验", new ConsentDialogClickListener(0, onAgree));
        builder.show();
    }

    /**
     * Reuses the amount layout with the presets hidden. An ETA field and a remark field are added
     * in code, just above the confirm button.
     */
    public static void showPriceDialog(Context context, androidx.fragment.app.DialogConfirmPurpose host, Double currentPrice, Integer currentEta, String currentRemark) {
        BackDismissDialog dialog = new BackDismissDialog(context);

        // 弹窗布局
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_amount_input, null);

        // 设置标题
        TextView dialogTitle = view.findViewById(R.id.searchDialogTitle);
        // A null price means a new quote. Any non-null price, even 0, switches to edit wording,
        // but only a positive price is prefilled.
        boolean isEdit = (currentPrice != null);
        dialogTitle.setText(isEdit ? "修改报价" : "我的报价");

        // 填充价格输入框
        EditText editText = view.findViewById(R.id.amountEdit);
        editText.setHint("请输入报价金额（元）");
        if (currentPrice != null && currentPrice > 0) {
            // Whole prices are shown without a decimal part: 120.0 becomes "120", while 99.5 stays
            // "99.5".
            String priceStr = (currentPrice == Math.floor(currentPrice))
                    ? String.valueOf(currentPrice.longValue())
                    : String.valueOf(currentPrice);
            editText.setText(priceStr);
            // Puts the cursor at the end of the prefilled text.
            editText.setSelection(editText.getText().length());
        }

        // 隐藏快捷金额区域（不需要）
        view.findViewById(R.id.amountPresets).setVisibility(View.GONE);

        // 设置确认按钮文字
        TextView confirmBtn = view.findViewById(R.id.modalConfirm);
        confirmBtn.setText(isEdit ? "确认修改" : "提交报价");

        // 预计到达时间（分钟，可选）：插到根布局中确认按钮之前
        ViewGroup container = (LinearLayout) view;
        int confirmIdx = container.indexOfChild(confirmBtn);

        final EditText etaInput = new EditText(context);
        etaInput.setHint("预计到达时间（分钟，可选）");
        etaInput.setTextSize(13);
        etaInput.setTextColor(Color.parseColor("#1A1D29"));
        etaInput.setHintTextColor(Color.parseColor("#767E94"));
        etaInput.setBackgroundResource(R.drawable.bg_input);
        etaInput.setPadding(dpToPx(context, 12), dpToPx(context, 10), dpToPx(context, 12), dpToPx(context, 10));
        etaInput.setSingleLine(true);
        // A plain number class without signed or decimal flags, so the keyboard offers digits
        // only.
        etaInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        LinearLayout.LayoutParams etaLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        etaLp.topMargin = dpToPx(context, 12);
        etaInput.setLayoutParams(etaLp);
        // Inserting at the confirm button's old index pushes the button down by one, placing the
        // ETA field directly above it.
        container.addView(etaInput, confirmIdx, etaLp);
        // Only a positive ETA is prefilled; null or 0 leaves just the hint.
        if (currentEta != null && currentEta > 0) {
            etaInput.setText(String.valueOf(currentEta));
        }

        // 留言框（可选）
        final EditText remarkInput = new EditText(context);
        remarkInput.setHint("留言（可选）：介绍你的经验或说明");
        remarkInput.setTextSize(13);
        remarkInput.setTextColor(Color.parseColor("#1A1D29"));
        remarkInput.setHintTextColor(Color.parseColor("#767E94"));
        remarkInput.setBackgroundResource(R.drawable.bg_input);
        remarkInput.setPadding(dpToPx(context, 12), dpToPx(context, 10), dpToPx(context, 12), dpToPx(context, 10));
        remarkInput.setMaxLines(3);
        remarkInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        remarkInput.setGravity(Gravity.TOP | Gravity.START);
        LinearLayout.LayoutParams remarkLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        remarkLp.topMargin = dpToPx(context, 12);
        remarkInput.setLayoutParams(remarkLp);
        // The index is looked up again rather than reusing confirmIdx, so the remark lands between
        // the ETA field and the button. If confirm starts at 3, ETA goes to 3 and confirm moves to
        // 4; the remark then goes to 4 and confirm moves to 5.
        container.addView(remarkInput, container.indexOfChild(confirmBtn), remarkLp);
        if (currentRemark != null && !currentRemark.isEmpty()) {
            remarkInput.setText(currentRemark);
        }

        // 确认按钮点击
        confirmBtn.setOnClickListener(new ClickDispatcher(
                editText,
                etaInput,
                dialog,
                host,
                remarkInput));

        dialog.setContentView(view);
        // Keyboard focus goes to the price field, not to the optional fields.
        showKeyboardFor(dialog, editText);
        trackDialog(dialog, false);
        dialog.show();
    }

    // 分类选择弹窗：分类列表 + 子分类网格
    public static void showCategoryDialog(Context context, List categories, int tabId, CategoryPickConsumer onSelected) {
        // A null or empty list returns without creating a dialog.
        if (categories == null || categories.isEmpty()) return;
        Dialog openDialog = (com.google.android.material.bottomsheet.BottomSheetDialog) categoryDialog.get();
        // Single-instance guard: a picker that is still showing blocks a new one. A dismissed or
        // garbage-collected one does not.
        if (openDialog != null && openDialog.isShowing()) return;

        BackDismissDialog dialog = new BackDismissDialog(context);
        categoryDialog = new WeakReference(dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_tag_picker, null);

        int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        // The sheet is capped at 82% of screen height, for example round(2400 × 0.82) = 1968 px.
        int sheetHeight = Math.round((float) screenHeight * 0.82f);
        dialog.getBehavior().setMaxHeight(sheetHeight);
        // The layout's bottom padding is read once, before any insets arrive, and passed to
        // InsetsApplier as its base value.
        final int bottomPad = view.getPaddingBottom();
        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsApplier(bottomPad, 0));

        View closeBtn = view.findViewById(R.id.tag_picker_close);
        closeBtn.setOnClickListener(new DismissClick(dialog, 3));

        RecyclerView catRv = view.findViewById(R.id.tag_cat_list);
        catRv.setLayoutManager(new GridLayoutManager(context, 4));

        int initialIndex = 0;
        // The initial tab is the index of the category whose id equals tabId. For example, ids [3,
        // 7, 9] with tabId 7 give index 1. A tabId of 0 or less, or no match, keeps index 0.
        if (tabId > 0) {
            for (int i = 0; i < categories.size(); i++) {
                if (((Category) categories.get(i)).id == tabId) {
                    initialIndex = i;
                    break;
                }
            }
        }

        RecyclerView forumGrid = view.findViewById(R.id.tag_forum_grid);
        forumGrid.setLayoutManager(new GridLayoutManager(context, 3));

        TextView sheetTitle = view.findViewById(R.id.tag_sheet_title);
        // Run once now for the initial state, then handed to CategoryAdapter, which can run it
        // again.
        app.ui.util.ViewTask viewTask = new app.ui.util.ViewTask(view, 4);
        viewTask.run();
        sheetTitle.setText(describeCategory((Category) categories.get(initialIndex)));

        // A one-element array acts as a mutable int. Both adapters receive the same array, so a
        // write to element 0 by one adapter is visible to the other.
        int[] currentTabPos = new int[]{initialIndex};
        SubCategoryAdapter gridAdapter = new SubCategoryAdapter(context, categories, currentTabPos, dialog, onSelected);
        forumGrid.setAdapter(gridAdapter);

        CategoryAdapter catAdapter = new CategoryAdapter(context, categories, currentTabPos, sheetTitle, viewTask, gridAdapter, forumGrid);
        catRv.setAdapter(catAdapter);

        dialog.setContentView(view);
        trackDialog(dialog, false);
        // Back, an outside tap or a downward swipe (hideable behavior) can all close the sheet.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getBehavior().setHideable(true);
        // The content view is looked up after show(), once the sheet is attached. Any exception
        // from show() or the lookup is caught and dropped.
        try {
            dialog.show();
            View forumContent = dialog.findViewById(R.id.forumPickerContent);
            if (forumContent != null) {
                forumContent.setOnClickListener(new DismissClick(dialog, 4));
            }
        } catch (Exception ignored) {
        }
    }

    public static String describeCategory(Category category) {
        int childCount = 0;
        if (category != null && category.children != null) {
            childCount = category.children.size();
        }
        // A null category gives the generic prompt. Null children count as 0, so a category named
        // "A" with five children gives "A · 5 项服务".
        if (category == null) return "选择具体分类";
        return category.name + " · " + childCount + " 项服务";
    }

    /**
     * Prefills the suggested price and offers up to three chips: the suggested price, ceil(1.5×)
     * and ceil(2×). A chip is added only if it is strictly above the previous value kept. For
     * example, 40 gives 40, 60 and 80; 1 gives 1 and 2, because ceil(2) is not above 2; 0.5 gives
     * 0.5 and 1.
     */
    public static void showPriceAdjustDialog(
            PublishActivity activity,
            double originalPrice,
            double suggestedPrice,
            String confirmText,
            ValueListener callback) {
        // 使用标准 Dialog + 自定义布局
        Dialog dialog = new Dialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_price_adjust, null);

        // 说明文案
        TextView tvDesc = view.findViewById(R.id.tvDialogDesc);
        tvDesc.setText("低于市场价的订单容易被长时间挂起、无人接单。改个更合理的价格，师傅马上就来。");

        // 原价显示
        TextView tvOrigPrice = view.findViewById(R.id.tvOrigPrice);
        tvOrigPrice.setText("¥" + formatPrice(originalPrice));

        // 按钮
        TextView btnCancel = view.findViewById(R.id.btnCancel);
        TextView btnConfirm = view.findViewById(R.id.btnConfirm);
        btnCancel.setText(confirmText);

        // 输入框
        EditText etPrice = view.findViewById(R.id.etPrice);

        // 建议价快捷按钮区域
        LinearLayout suggestRow = view.findViewById(R.id.layoutSuggest);
        LinearLayout suggestRowContainer = view.findViewById(R.id.suggestRow);

        // 新建候选价格列表
        final ArrayList<TextView> chipViews = new ArrayList<>();
        final ArrayList<Double> suggestionPrices = new ArrayList<>();

        if (suggestedPrice > 0) {
            TextView tvRec = view.findViewById(R.id.tvRecommended);
            tvRec.setText("¥" + formatPrice(suggestedPrice));
            // LinkedHashSet keeps insertion order and drops equal values, so the chips appear in
            // ascending order.
            Set<Double> prices = new LinkedHashSet<>();
            prices.add(suggestedPrice);
            double oneAndHalf = Math.ceil(1.5 * suggestedPrice);
            if (oneAndHalf > suggestedPrice) prices.add(oneAndHalf);
            double doubled = Math.ceil(2.0 * suggestedPrice);
            if (doubled > (oneAndHalf > suggestedPrice ? oneAndHalf : suggestedPrice)) prices.add(doubled);
            suggestionPrices.addAll(prices);

            // 动态生成建议价格按钮
            for (int i = 0; i < suggestionPrices.size(); i++) {
                final Double price = suggestionPrices.get(i);
                TextView chip = new TextView(activity);
                chip.setText("¥" + formatPrice(price.doubleValue()));
                chip.setTextSize(13);
                chip.setGravity(Gravity.CENTER);
                chip.setPadding(dpToPx(activity, 14), dpToPx(activity, 8), dpToPx(activity, 14), dpToPx(activity, 8));
                chip.setOnClickListener(new TextCopyClickListener(1, etPrice, price));
                // Zero width with weight 1 splits the row equally among the chips. Only chips
                // after the first get a left margin, so the 8 px gaps fall between chips.
                LinearLayout.LayoutParams chipLp = new LinearLayout.LayoutParams(
                        0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                if (i > 0) chipLp.leftMargin = dpToPx(activity, 8);
                suggestRow.addView(chip, chipLp);
                chipViews.add(chip);
            }
        } else {
            // With no positive suggestion, both suggestion containers are hidden. The empty lists
            // are still passed to the watcher.
            suggestRowContainer.setVisibility(View.GONE);
            suggestRow.setVisibility(View.GONE);
        }

        // 输入变化监听
        etPrice.addTextChangedListener(new MultiInputWatcher(chipViews, suggestionPrices, btnConfirm));

        // 预填建议价到输入框
        if (suggestedPrice > 0) {
            etPrice.setText(formatPrice(suggestedPrice));
            etPrice.setSelection(etPrice.getText().length());
        }

        // 确认按钮事件
        btnConfirm.setOnClickListener(new DialogActionListener(etPrice, dialog, callback, 2));

        // 取消按钮事件
        btnCancel.setOnClickListener(new TextCopyClickListener(2, dialog, callback));

        dialog.setContentView(view);

        // 控制弹窗宽度
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
            int dialogWidth = Math.min(CategoryIcons.toPx(activity, 336.0F), screenWidth - CategoryIcons.toPx(activity, 56.0F));
            window.setLayout(dialogWidth, -2);
            // 弹出软键盘并调整布局
            window.setSoftInputMode(20);
        }

        etPrice.requestFocus();
        dialog.show();
    }

    /**
     * The value is rounded to two decimals, then a zero fraction is dropped. For example, 3.456
     * becomes 346 after ×100 and rounding, which gives "3.46"; 12.0 gives "12"; 12.5 gives "12.5".
     * Math.round(NaN) is 0, so NaN gives "0".
     */
    public static String formatPrice(double value) {
        double cents = Math.round(value * 100) / 100.0;
        return cents == Math.floor(cents) && !Double.isInfinite(cents)
                ? String.valueOf((long) cents) : String.valueOf(cents);
    }
}
