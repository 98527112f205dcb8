package app.ui;

import android.content.DialogInterface;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/** 底部弹窗显示后直接展开；retryTwice 时在布局稳定后再展开两次。 */
public final class SheetShowListener implements DialogInterface.OnShowListener {
    public final boolean retryTwice;

    public SheetShowListener(boolean retryTwice) {
        this.retryTwice = retryTwice;
    }

    @Override
    public void onShow(DialogInterface di) {
        View sheet = ((android.app.Dialog) di).findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet == null) return;
        final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        behavior.setSkipCollapsed(true);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        if (retryTwice) {
            Runnable expand = () -> behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            sheet.post(expand);
            sheet.postDelayed(expand, 200);
        }
    }
}
